/*
 * Holds int resource IDs for color resources. Android code hands one to Context.getColor,
 * ContextCompat.getColor or Context.getColorStateList, which looks the ID up and returns the
 * resolved value for the current configuration. Each value starts with 0x7f06, and under the
 * Android resource ID layout the low 16 bits pick the entry, so colorPrimary 0x7f060047 is entry
 * 0x47, or 71. Values are distinct and rise in declaration order, including the six set in the
 * static block. Fields with initializers are compile-time constants copied into callers, while the
 * six blank finals are read from this class at runtime.
 */
package com.welsanor.contacts;

/**
 * A top-level class named with a dollar sign, referenced in source as R$color.red rather than
 * through an enclosing R class.
 */
public final class R$color {
  /**
   * Names ending _dark and _light get separate IDs, here 0x7f060000 and 0x7f060001. Nothing in
   * this class picks between them, so the caller chooses which one to resolve.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 0x7f060000;

  public static final int abc_background_cache_hint_selector_material_light = 0x7f060001;

  public static final int abc_btn_colored_borderless_text_material = 0x7f060002;

  public static final int abc_btn_colored_text_material = 0x7f060003;

  public static final int abc_color_highlight_material = 0x7f060004;

  public static final int abc_decor_view_status_guard = 0x7f060005;

  public static final int abc_decor_view_status_guard_light = 0x7f060006;

  public static final int abc_hint_foreground_material_dark = 0x7f060007;

  public static final int abc_hint_foreground_material_light = 0x7f060008;

  public static final int abc_input_method_navigation_guard = 0x7f060009;

  public static final int abc_primary_text_disable_only_material_dark = 0x7f06000a;

  public static final int abc_primary_text_disable_only_material_light = 0x7f06000b;

  public static final int abc_primary_text_material_dark = 0x7f06000c;

  public static final int abc_primary_text_material_light = 0x7f06000d;

  public static final int abc_search_url_text = 0x7f06000e;

  public static final int abc_search_url_text_normal = 0x7f06000f;

  public static final int abc_search_url_text_pressed = 0x7f060010;

  public static final int abc_search_url_text_selected = 0x7f060011;

  public static final int abc_secondary_text_material_dark = 0x7f060012;

  public static final int abc_secondary_text_material_light = 0x7f060013;

  public static final int abc_tint_btn_checkable = 0x7f060014;

  public static final int abc_tint_default = 0x7f060015;

  public static final int abc_tint_edittext = 0x7f060016;

  public static final int abc_tint_seek_thumb = 0x7f060017;

  public static final int abc_tint_spinner = 0x7f060018;

  public static final int abc_tint_switch_track = 0x7f060019;

  public static final int accent_material_dark = 0x7f06001a;

  public static final int accent_material_light = 0x7f06001b;

  public static final int androidx_core_ripple_material_light = 0x7f06001e;

  public static final int androidx_core_secondary_text_default_material_light = 0x7f06001f;

  /**
   * available, busy_color, connected, connecting, failed and offline_color are independent IDs.
   * This class has no mapping from a status to one of them, so each caller picks the field itself.
   */
  public static final int available = 0x7f060026;

  public static final int background_floating_material_dark = 0x7f060027;

  public static final int background_floating_material_light = 0x7f060028;

  public static final int background_material_dark = 0x7f060029;

  public static final int background_material_light = 0x7f06002a;

  public static final int bright_foreground_disabled_material_dark = 0x7f06002f;

  public static final int bright_foreground_disabled_material_light = 0x7f060030;

  public static final int bright_foreground_inverse_material_dark = 0x7f060031;

  public static final int bright_foreground_inverse_material_light = 0x7f060032;

  public static final int bright_foreground_material_dark = 0x7f060033;

  public static final int bright_foreground_material_light = 0x7f060034;

  public static final int busy_color = 0x7f060035;

  public static final int button_material_dark = 0x7f060036;

  public static final int button_material_light = 0x7f060037;

  public static final int call_icon_bg_color = 0x7f06003a;

  public static final int call_icon_color = 0x7f06003b;

  public static final int cardview_dark_background = 0x7f06003e;

  public static final int cardview_light_background = 0x7f06003f;

  public static final int cardview_shadow_end_color = 0x7f060040;

  public static final int cardview_shadow_start_color = 0x7f060041;

  /**
   * If the resource behind an ID like this refers to theme attributes, Context.getColor resolves
   * them with that context's theme. The same ID can then yield different colors in contexts with
   * different themes.
   */
  public static final int checkbox_themeable_attribute_color = 0x7f060044;

  /**
   * colorAccent is a constant, while the three fields after it are blank finals set in the static
   * block. Their values, 0x7f060047 to 0x7f060049, still follow 0x7f060046, so the split changes
   * how Java treats the fields, not the IDs.
   */
  public static final int colorAccent = 0x7f060046;

  /**
   * As a blank final, colorPrimary is not a constant expression, so it cannot be a switch case
   * label or an annotation element value. The first read triggers initialization of R$color, which
   * runs the static block before the value is returned.
   */
  public static final int colorPrimary;

  public static final int colorPrimaryDark;

  public static final int colorPrimaryLight;

  /**
   * A contiguous run of eleven IDs, 0x7f06004b through 0x7f060055, with no other fields between
   * them.
   */
  public static final int common_google_signin_btn_text_dark = 0x7f06004b;

  public static final int common_google_signin_btn_text_dark_default = 0x7f06004c;

  public static final int common_google_signin_btn_text_dark_disabled = 0x7f06004d;

  public static final int common_google_signin_btn_text_dark_focused = 0x7f06004e;

  public static final int common_google_signin_btn_text_dark_pressed = 0x7f06004f;

  public static final int common_google_signin_btn_text_light = 0x7f060050;

  public static final int common_google_signin_btn_text_light_default = 0x7f060051;

  public static final int common_google_signin_btn_text_light_disabled = 0x7f060052;

  public static final int common_google_signin_btn_text_light_focused = 0x7f060053;

  public static final int common_google_signin_btn_text_light_pressed = 0x7f060054;

  public static final int common_google_signin_btn_tint = 0x7f060055;

  public static final int connected = 0x7f060056;

  public static final int connecting = 0x7f060057;

  public static final int defaultStatusBarTheme = 0x7f060060;

  public static final int defaultTheme = 0x7f060061;

  public static final int default_primary_text_color_navigation_drawer = 0x7f060065;

  public static final int default_secondary_text_color_navigation_drawer = 0x7f060066;

  public static final int design_bottom_navigation_shadow_color = 0x7f060067;

  public static final int design_box_stroke_color = 0x7f060068;

  /**
   * This run of thirteen IDs, 0x7f060069 to 0x7f060075, lists the same suffixes in the same order
   * as the design_default_color run that follows. Each default ID therefore equals its dark
   * counterpart plus 0xd, as in 0x7f060069 + 0xd = 0x7f060076 for background. Code should still
   * name the field rather than rely on that offset.
   */
  public static final int design_dark_default_color_background = 0x7f060069;

  public static final int design_dark_default_color_error = 0x7f06006a;

  public static final int design_dark_default_color_on_background = 0x7f06006b;

  public static final int design_dark_default_color_on_error = 0x7f06006c;

  public static final int design_dark_default_color_on_primary = 0x7f06006d;

  public static final int design_dark_default_color_on_secondary = 0x7f06006e;

  public static final int design_dark_default_color_on_surface = 0x7f06006f;

  public static final int design_dark_default_color_primary = 0x7f060070;

  public static final int design_dark_default_color_primary_dark = 0x7f060071;

  public static final int design_dark_default_color_primary_variant = 0x7f060072;

  public static final int design_dark_default_color_secondary = 0x7f060073;

  public static final int design_dark_default_color_secondary_variant = 0x7f060074;

  public static final int design_dark_default_color_surface = 0x7f060075;

  public static final int design_default_color_background = 0x7f060076;

  public static final int design_default_color_error = 0x7f060077;

  public static final int design_default_color_on_background = 0x7f060078;

  public static final int design_default_color_on_error = 0x7f060079;

  public static final int design_default_color_on_primary = 0x7f06007a;

  public static final int design_default_color_on_secondary = 0x7f06007b;

  public static final int design_default_color_on_surface = 0x7f06007c;

  public static final int design_default_color_primary = 0x7f06007d;

  public static final int design_default_color_primary_dark = 0x7f06007e;

  public static final int design_default_color_primary_variant = 0x7f06007f;

  public static final int design_default_color_secondary = 0x7f060080;

  public static final int design_default_color_secondary_variant = 0x7f060081;

  public static final int design_default_color_surface = 0x7f060082;

  public static final int design_error = 0x7f060083;

  public static final int design_fab_shadow_end_color = 0x7f060084;

  public static final int design_fab_shadow_mid_color = 0x7f060085;

  public static final int design_fab_shadow_start_color = 0x7f060086;

  public static final int design_fab_stroke_end_inner_color = 0x7f060087;

  public static final int design_fab_stroke_end_outer_color = 0x7f060088;

  public static final int design_fab_stroke_top_inner_color = 0x7f060089;

  public static final int design_fab_stroke_top_outer_color = 0x7f06008a;

  public static final int design_icon_tint = 0x7f06008b;

  public static final int design_snackbar_background_color = 0x7f06008c;

  /**
   * digitColor is set in the static block to 0x7f06008e, which falls between 0x7f06008c above and
   * 0x7f06008f below, keeping the class in rising order.
   */
  public static final int digitColor;

  public static final int dim_foreground_disabled_material_dark = 0x7f06008f;

  public static final int dim_foreground_disabled_material_light = 0x7f060090;

  public static final int dim_foreground_material_dark = 0x7f060091;

  public static final int dim_foreground_material_light = 0x7f060092;

  public static final int do_not_disturb_color = 0x7f060094;

  public static final int error_color_material_dark = 0x7f060095;

  public static final int error_color_material_light = 0x7f060096;

  public static final int failed = 0x7f060097;

  public static final int foreground_material_dark = 0x7f060098;

  public static final int foreground_material_light = 0x7f060099;

  public static final int from_message_item_color = 0x7f06009a;

  public static final int gray = 0x7f06009b;

  public static final int gray_action_mode_background = 0x7f06009c;

  public static final int green_button_bg = 0x7f06009e;

  public static final int highlighted_text_material_dark = 0x7f06009f;

  public static final int highlighted_text_material_light = 0x7f0600a0;

  public static final int hyperlink_color = 0x7f0600a6;

  public static final int less_semitransparent_black = 0x7f0600b1;

  public static final int less_transparent_white = 0x7f0600b2;

  public static final int light_gray = 0x7f0600b3;

  public static final int material_blue_grey_800 = 0x7f0600bc;

  public static final int material_blue_grey_900 = 0x7f0600bd;

  public static final int material_blue_grey_950 = 0x7f0600be;

  public static final int material_cursor_color = 0x7f0600bf;

  public static final int material_deep_teal_200 = 0x7f0600c0;

  public static final int material_deep_teal_500 = 0x7f0600c1;

  public static final int material_grey_100 = 0x7f0600c2;

  public static final int material_grey_300 = 0x7f0600c3;

  /**
   * material_grey_50 gets 0x7f0600c4, after material_grey_300 at 0x7f0600c3. IDs follow the
   * declared order here, not the number in the name.
   */
  public static final int material_grey_50 = 0x7f0600c4;

  public static final int material_grey_600 = 0x7f0600c5;

  public static final int material_grey_800 = 0x7f0600c6;

  public static final int material_grey_850 = 0x7f0600c7;

  public static final int material_grey_900 = 0x7f0600c8;

  public static final int material_on_background_disabled = 0x7f0600c9;

  public static final int material_on_background_emphasis_high_type = 0x7f0600ca;

  public static final int material_on_background_emphasis_medium = 0x7f0600cb;

  public static final int material_on_primary_disabled = 0x7f0600cc;

  public static final int material_on_primary_emphasis_high_type = 0x7f0600cd;

  public static final int material_on_primary_emphasis_medium = 0x7f0600ce;

  public static final int material_on_surface_disabled = 0x7f0600cf;

  public static final int material_on_surface_emphasis_high_type = 0x7f0600d0;

  public static final int material_on_surface_emphasis_medium = 0x7f0600d1;

  public static final int material_on_surface_stroke = 0x7f0600d2;

  public static final int material_slider_active_tick_marks_color = 0x7f0600d3;

  public static final int material_slider_active_track_color = 0x7f0600d4;

  public static final int material_slider_halo_color = 0x7f0600d5;

  public static final int material_slider_inactive_tick_marks_color = 0x7f0600d6;

  public static final int material_slider_inactive_track_color = 0x7f0600d7;

  public static final int material_slider_thumb_color = 0x7f0600d8;

  public static final int material_timepicker_button_background = 0x7f0600d9;

  public static final int material_timepicker_button_stroke = 0x7f0600da;

  public static final int material_timepicker_clock_text_color = 0x7f0600db;

  public static final int material_timepicker_clockface = 0x7f0600dc;

  public static final int material_timepicker_modebutton_tint = 0x7f0600dd;

  /**
   * The values jump here from 0x7f0600dd to 0x7f06010c, 47 entries on. Only the field name, not
   * its position, identifies a color.
   */
  public static final int more_transparent_black = 0x7f06010c;

  public static final int mtrl_bottom_nav_colored_item_tint = 0x7f06010d;

  public static final int mtrl_bottom_nav_colored_ripple_color = 0x7f06010e;

  public static final int mtrl_bottom_nav_item_tint = 0x7f06010f;

  public static final int mtrl_bottom_nav_ripple_color = 0x7f060110;

  /**
   * If the resource behind an ID like this is a color state list, Context.getColorStateList keeps
   * its per-state colors, while Context.getColor returns only its default color.
   */
  public static final int mtrl_btn_bg_color_selector = 0x7f060111;

  public static final int mtrl_btn_ripple_color = 0x7f060112;

  public static final int mtrl_btn_stroke_color_selector = 0x7f060113;

  public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f060114;

  public static final int mtrl_btn_text_btn_ripple_color = 0x7f060115;

  public static final int mtrl_btn_text_color_disabled = 0x7f060116;

  public static final int mtrl_btn_text_color_selector = 0x7f060117;

  public static final int mtrl_btn_transparent_bg_color = 0x7f060118;

  public static final int mtrl_calendar_item_stroke_color = 0x7f060119;

  public static final int mtrl_calendar_selected_range = 0x7f06011a;

  public static final int mtrl_card_view_foreground = 0x7f06011b;

  public static final int mtrl_card_view_ripple = 0x7f06011c;

  public static final int mtrl_chip_background_color = 0x7f06011d;

  public static final int mtrl_chip_close_icon_tint = 0x7f06011e;

  public static final int mtrl_chip_surface_color = 0x7f06011f;

  public static final int mtrl_chip_text_color = 0x7f060120;

  public static final int mtrl_choice_chip_background_color = 0x7f060121;

  public static final int mtrl_choice_chip_ripple_color = 0x7f060122;

  public static final int mtrl_choice_chip_text_color = 0x7f060123;

  public static final int mtrl_error = 0x7f060124;

  public static final int mtrl_fab_bg_color_selector = 0x7f060125;

  public static final int mtrl_fab_icon_text_color_selector = 0x7f060126;

  public static final int mtrl_fab_ripple_color = 0x7f060127;

  public static final int mtrl_filled_background_color = 0x7f060128;

  public static final int mtrl_filled_icon_tint = 0x7f060129;

  public static final int mtrl_filled_stroke_color = 0x7f06012a;

  public static final int mtrl_indicator_text_color = 0x7f06012b;

  public static final int mtrl_navigation_item_background_color = 0x7f06012c;

  public static final int mtrl_navigation_item_icon_tint = 0x7f06012d;

  public static final int mtrl_navigation_item_text_color = 0x7f06012e;

  public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f06012f;

  public static final int mtrl_on_surface_ripple_color = 0x7f060130;

  public static final int mtrl_outlined_icon_tint = 0x7f060131;

  public static final int mtrl_outlined_stroke_color = 0x7f060132;

  public static final int mtrl_popupmenu_overlay_color = 0x7f060133;

  public static final int mtrl_scrim_color = 0x7f060134;

  public static final int mtrl_tabs_colored_ripple_color = 0x7f060135;

  public static final int mtrl_tabs_icon_color_selector = 0x7f060136;

  public static final int mtrl_tabs_icon_color_selector_colored = 0x7f060137;

  public static final int mtrl_tabs_legacy_text_color_selector = 0x7f060138;

  public static final int mtrl_tabs_ripple_color = 0x7f060139;

  public static final int mtrl_text_btn_text_color_selector = 0x7f06013a;

  public static final int mtrl_textinput_default_box_stroke_color = 0x7f06013b;

  public static final int mtrl_textinput_disabled_color = 0x7f06013c;

  public static final int mtrl_textinput_filled_box_default_background_color = 0x7f06013d;

  public static final int mtrl_textinput_focused_box_stroke_color = 0x7f06013e;

  public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f06013f;

  /**
   * The int here is an ID, not an ARGB value, whatever the name says about transparency. Resolve
   * it with Context.getColor or ContextCompat.getColor first, since passing 0x7f060146 straight to
   * setBackgroundColor would draw those bits as a color.
   */
  public static final int near_transparent_black = 0x7f060146;

  public static final int near_transparent_white = 0x7f060147;

  public static final int ninety_percent_transparent_black = 0x7f06014c;

  public static final int ninety_percent_transparent_white = 0x7f06014d;

  public static final int notification_action_color_filter = 0x7f06014f;

  public static final int notification_icon_bg_color = 0x7f060150;

  public static final int notification_material_background_media_default_color = 0x7f060151;

  public static final int offline_color = 0x7f060152;

  public static final int pale_green = 0x7f060154;

  public static final int preference_fallback_accent_color = 0x7f060156;

  public static final int primary_dark_material_dark = 0x7f060158;

  public static final int primary_dark_material_light = 0x7f060159;

  public static final int primary_material_dark = 0x7f06015a;

  public static final int primary_material_light = 0x7f06015b;

  public static final int primary_text_default_material_dark = 0x7f06015c;

  public static final int primary_text_default_material_light = 0x7f06015d;

  public static final int primary_text_disabled_material_dark = 0x7f06015e;

  public static final int primary_text_disabled_material_light = 0x7f06015f;

  public static final int radiobutton_themeable_attribute_color = 0x7f060161;

  public static final int recycler_row_selected = 0x7f060162;

  public static final int red = 0x7f060163;

  public static final int ripple_material_dark = 0x7f060164;

  public static final int ripple_material_light = 0x7f060165;

  /**
   * secondary_text_color is another blank final set in the static block, to 0x7f060169, just
   * before secondary_text_default_material_dark at 0x7f06016a.
   */
  public static final int secondary_text_color;

  public static final int secondary_text_default_material_dark = 0x7f06016a;

  public static final int secondary_text_default_material_light = 0x7f06016b;

  public static final int secondary_text_disabled_material_dark = 0x7f06016c;

  public static final int secondary_text_disabled_material_light = 0x7f06016d;

  public static final int semitransparent_black = 0x7f06016f;

  public static final int semitransparent_dark_gray = 0x7f060170;

  public static final int semitransparent_light_gray = 0x7f060171;

  public static final int semitransparent_white = 0x7f060172;

  public static final int settings_grey = 0x7f060173;

  public static final int seven_five_percent_transparent_black = 0x7f060174;

  /**
   * sms_message_item_color is set in the static block to 0x7f060175. The next field with an
   * initializer, switch_thumb_disabled_material_dark, is 0x7f060179.
   */
  public static final int sms_message_item_color;

  public static final int switch_thumb_disabled_material_dark = 0x7f060179;

  public static final int switch_thumb_disabled_material_light = 0x7f06017a;

  public static final int switch_thumb_material_dark = 0x7f06017b;

  public static final int switch_thumb_material_light = 0x7f06017c;

  public static final int switch_thumb_normal_material_dark = 0x7f06017d;

  public static final int switch_thumb_normal_material_light = 0x7f06017e;

  public static final int test_mtrl_calendar_day = 0x7f060180;

  public static final int test_mtrl_calendar_day_selected = 0x7f060181;

  public static final int text_button = 0x7f060182;

  public static final int text_button_disabled = 0x7f060183;

  public static final int text_button_over = 0x7f060184;

  public static final int text_button_selected = 0x7f060185;

  public static final int text_default = 0x7f060186;

  public static final int text_disabled = 0x7f060187;

  public static final int tooltip_background_dark = 0x7f060189;

  public static final int tooltip_background_light = 0x7f06018a;

  /**
   * A lookup by this ID goes through Resources and throws Resources.NotFoundException if the
   * package's resource table has no entry for it, so each value here must match that table.
   */
  public static final int transparent = 0x7f06018d;

  public static final int viewfinder_border = 0x7f06018f;

  public static final int viewfinder_laser = 0x7f060190;

  public static final int viewfinder_mask = 0x7f060191;

  public static final int white_transparent_half = 0x7f060196;

  static {
    // Runs once, when R$color is first initialized, and only stores int literals, so it cannot
    // throw. Other threads reading these fields wait for it to finish, so none of them sees the
    // default 0.
    colorPrimary = 0x7f060047;
    colorPrimaryDark = 0x7f060048;
    colorPrimaryLight = 0x7f060049;
    digitColor = 0x7f06008e;
    secondary_text_color = 0x7f060169;
    sms_message_item_color = 0x7f060175;
  }
}

/*
 * Holds int resource IDs for animation resources. Android code passes them to calls such as
 * AnimationUtils.loadAnimation or Activity.overridePendingTransition to load the matching
 * animation. Every field is a compile-time constant, so javac copies its value into each class
 * that reads it. Changing a value here leaves readers that are not recompiled with the old ID. All
 * values share the upper half 0x7f01. Under the Android resource ID layout, the top byte 0x7f is
 * the app package, the next byte the resource type and the low 16 bits the entry.
 */
package com.welsanor.contacts;

/**
 * A top-level class whose name contains a dollar sign, so source code refers to it as
 * R$anim.abc_fade_in rather than through an enclosing R class.
 */
public final class R$anim {
  public static final int abc_fade_in = 0x7f010000;

  public static final int abc_fade_out = 0x7f010001;

  public static final int abc_grow_fade_in_from_bottom = 0x7f010002;

  public static final int abc_popup_enter = 0x7f010003;

  public static final int abc_popup_exit = 0x7f010004;

  public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;

  public static final int abc_slide_in_bottom = 0x7f010006;

  public static final int abc_slide_in_top = 0x7f010007;

  public static final int abc_slide_out_bottom = 0x7f010008;

  public static final int abc_slide_out_top = 0x7f010009;

  public static final int abc_tooltip_enter = 0x7f01000a;

  public static final int abc_tooltip_exit = 0x7f01000b;

  /**
   * Values rise in declaration order but are not contiguous, jumping here from 0x7f01000b to
   * 0x7f01000d. Look IDs up by field, never as a neighbour plus one.
   */
  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01000d;

  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f01000e;

  public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f01000f;

  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010010;

  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010011;

  public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010012;

  public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010013;

  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010014;

  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010015;

  public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010016;

  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010017;

  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010018;

  public static final int design_bottom_sheet_slide_in = 0x7f010019;

  public static final int design_bottom_sheet_slide_out = 0x7f01001a;

  public static final int design_snackbar_in = 0x7f01001b;

  public static final int design_snackbar_out = 0x7f01001c;

  public static final int fragment_fast_out_extra_slow_in = 0x7f010027;

  public static final int mtrl_bottom_sheet_slide_in = 0x7f010028;

  public static final int mtrl_bottom_sheet_slide_out = 0x7f010029;

  public static final int mtrl_card_lowers_interpolator = 0x7f01002a;

  public static final int nav_default_enter_anim = 0x7f01002b;

  public static final int nav_default_exit_anim = 0x7f01002c;

  public static final int nav_default_pop_enter_anim = 0x7f01002d;

  public static final int nav_default_pop_exit_anim = 0x7f01002e;

  public static final int slide_out_down = 0x7f010037;

  public static final int status_fadein = 0x7f01003d;

  public static final int status_fadeout = 0x7f01003e;
}

/*
 * Holds the integer IDs of the app's array resources, which Android code passes to resource
 * lookups to load each array by number. Each value uses the platform's 0xPPTTEEEE layout: package
 * byte 0x7f, type byte 0x03 for every field here, and a 16-bit entry index. Indices run from
 * 0x0000 to 0x001f in alphabetical name order, giving 32 distinct IDs. As static final int
 * constants, these values are copied into calling classes when those are compiled.
 */
package com.welsanor.frsipmobile.aspenconnect;

public final class R$array {
    public static final int all_status_type = 0x7f030000;
    public static final int appearances = 0x7f030001;
    public static final int appearances_for_display = 0x7f030002;
    public static final int appearances_selection = 0x7f030003;
    public static final int attachment_options = 0x7f030004;
    public static final int call_rate_options = 0x7f030005;
    /**
     * At 0x06 this follows call_rate_options (0x05) directly, because a name with a _values suffix
     * sorts right after its base name; font_size_selection and presence_selection show the same
     * pairing.
     */
    public static final int call_rate_options_values = 0x7f030006;
    public static final int chat_list_options = 0x7f030007;
    public static final int contact_types_with_corporate = 0x7f030008;
    public static final int font_size_selection = 0x7f030009;
    public static final int font_size_selection_values = 0x7f03000a;
    public static final int greetings = 0x7f03000b;
    public static final int history_types = 0x7f03000c;
    public static final int image_options = 0x7f03000d;
    public static final int max_number_of_history_entries = 0x7f03000e;
    public static final int new_one_to_one_chat_selection = 0x7f03000f;
    public static final int participant_info = 0x7f030010;
    public static final int participant_info_admin = 0x7f030011;
    public static final int participant_info_no_admin = 0x7f030012;
    public static final int predefined_reject_reason = 0x7f030013;
    public static final int presence_selection = 0x7f030014;
    public static final int presence_selection_values = 0x7f030015;
    public static final int rain_bow_colors = 0x7f030016;
    public static final int softbank_incall = 0x7f030017;
    public static final int thirty_days = 0x7f030018;
    public static final int thirty_one_days = 0x7f030019;
    public static final int time_period_repeat_types = 0x7f03001a;
    public static final int time_period_repeat_types_display = 0x7f03001b;
    public static final int tone_selection = 0x7f03001c;
    public static final int tunnel_mode_entries = 0x7f03001d;
    public static final int tunnel_mode_entry_values = 0x7f03001e;
    /**
     * This is the last entry: 0x1f is 31, so counting from 0x00 gives the 32 array IDs.
     */
    public static final int twenty_eight_days = 0x7f03001f;
}

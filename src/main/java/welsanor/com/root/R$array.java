/*
 * Holds int identifiers for array entries as public static final literals, which the compiler
 * inlines into every class that uses them. The 32 values rise by one in declaration order, from
 * 2130903040 to 2130903071, with no gaps or duplicates. They also sit in a separate range from the
 * animator identifiers: the lowest here exceeds the highest there, 2130837530, by 65510, so no
 * number is shared between the two classes.
 */
package welsanor.com.root;

/**
 * Final and static-only, so it serves only as a grouping of constants and is not meant to be
 * extended.
 */
public final class R$array
{
    /**
     * Each value is one above the field before it, so inserting a field mid-list would shift every
     * later number by one.
     */
    public static final int all_status_type = 2130903040;
    public static final int appearances = 2130903041;
    public static final int appearances_for_display = 2130903042;
    public static final int appearances_selection = 2130903043;
    public static final int attachment_options = 2130903044;
    public static final int call_rate_options = 2130903045;
    public static final int call_rate_options_values = 2130903046;
    public static final int chat_list_options = 2130903047;
    public static final int contact_types_with_corporate = 2130903048;
    public static final int font_size_selection = 2130903049;
    public static final int font_size_selection_values = 2130903050;
    public static final int greetings = 2130903051;
    public static final int history_types = 2130903052;
    public static final int image_options = 2130903053;
    public static final int max_number_of_history_entries = 2130903054;
    public static final int new_one_to_one_chat_selection = 2130903055;
    public static final int participant_info = 2130903056;
    public static final int participant_info_admin = 2130903057;
    public static final int participant_info_no_admin = 2130903058;
    public static final int predefined_reject_reason = 2130903059;
    public static final int presence_selection = 2130903060;
    public static final int presence_selection_values = 2130903061;
    public static final int rain_bow_colors = 2130903062;
    public static final int softbank_incall = 2130903063;
    public static final int thirty_days = 2130903064;
    public static final int thirty_one_days = 2130903065;
    public static final int time_period_repeat_types = 2130903066;
    public static final int time_period_repeat_types_display = 2130903067;
    public static final int tone_selection = 2130903068;
    public static final int tunnel_mode_entries = 2130903069;
    public static final int tunnel_mode_entry_values = 2130903070;
    public static final int twenty_eight_days = 2130903071;
}

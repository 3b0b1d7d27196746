/*
 * Holds int identifiers for array resources as named constants that code reads; it has no state or
 * methods.
 */
package com.welsanor.messaging;

public final class R$array {
    /**
     * Values rise within the 0x7f03 range but skip numbers, for example 0x7f030004 then
     * 0x7f030007, so they are unique but not consecutive.
     */
    public static final int attachment_options = 0x7f030004;
    public static final int chat_list_options = 0x7f030007;
    public static final int font_size_selection = 0x7f030009;
    public static final int font_size_selection_values = 0x7f03000a;
    public static final int image_options = 0x7f03000d;
    public static final int new_one_to_one_chat_selection = 0x7f03000f;
    public static final int participant_info = 0x7f030010;
    public static final int participant_info_admin = 0x7f030011;
    public static final int participant_info_no_admin = 0x7f030012;
    public static final int rain_bow_colors = 0x7f030016;
}

/*
 * Holds int identifiers for boolean resources as named constants; it has no methods or state.
 */
package com.welsanor.messaging;

/**
 * Final, so the constants cannot be extended through a subclass.
 */
public final class R$bool {
    public static final int abc_action_bar_embed_tabs = 0x7f040000;
    public static final int abc_allow_stacked_button_bar = 0x7f040001;
    public static final int abc_config_actionMenuItemAllCaps = 0x7f040002;
    public static final int config_materialPreferenceIconSpaceReserved = 0x7f040005;
    public static final int enable_system_alarm_service_default = 0x7f04000f;
    public static final int enable_system_foreground_service_default = 0x7f040010;
    public static final int enable_system_job_service_default = 0x7f040011;
    /**
     * falseValue and trueValue are int identifiers, not booleans, so 0x7f040012 here names a
     * resource rather than holding false.
     */
    public static final int falseValue = 0x7f040012;
    public static final int isTablet = 0x7f04001c;
    public static final int isXhdpi = 0x7f04001d;
    public static final int isXxhdpi = 0x7f04001e;
    public static final int mtrl_btn_textappearance_all_caps = 0x7f040021;
    public static final int trueValue = 0x7f040045;
    public static final int use_activity = 0x7f040046;
    public static final int use_provider = 0x7f040049;
    /**
     * Values rise from 0x7f040000 to 0x7f04004a with gaps, so each is distinct but not
     * consecutive.
     */
    public static final int workmanager_test_configuration = 0x7f04004a;
}

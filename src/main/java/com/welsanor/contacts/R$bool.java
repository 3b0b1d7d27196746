/*
 * Holds int resource IDs for boolean resources, read with Resources.getBoolean, which returns the
 * value chosen for the device's current configuration.
 */
package com.welsanor.contacts;

public final class R$bool {
  public static final int abc_action_bar_embed_tabs = 0x7f050000;

  public static final int abc_allow_stacked_button_bar = 0x7f050001;

  public static final int abc_config_actionMenuItemAllCaps = 0x7f050002;

  public static final int config_materialPreferenceIconSpaceReserved = 0x7f050005;

  public static final int enable_system_alarm_service_default = 0x7f05000f;

  public static final int enable_system_foreground_service_default = 0x7f050010;

  public static final int enable_system_job_service_default = 0x7f050011;

  public static final int falseValue = 0x7f050012;

  public static final int isTablet = 0x7f05001c;

  /**
   * isXhdpi and isXxhdpi are blank finals set in the static block, so unlike the other fields they
   * aren't constants. They can't be case labels, and each read goes to R$bool at runtime.
   */
  public static final int isXhdpi;

  public static final int isXxhdpi;

  public static final int mtrl_btn_textappearance_all_caps = 0x7f050021;

  public static final int trueValue = 0x7f050045;

  public static final int workmanager_test_configuration = 0x7f05004a;

  static {
    isXhdpi = 0x7f05001d;
    isXxhdpi = 0x7f05001e;
  }
}

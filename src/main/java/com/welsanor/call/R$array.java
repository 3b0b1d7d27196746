/*
 * Declares integer identifiers for three array resources, whose values are not consecutive.
 */
package com.welsanor.call;

public final class R$array {
    public static final int history_types = 2130903052;
    public static final int predefined_reject_reason = 2130903059;
    public static final int tunnel_mode_entry_values = 2130903070;
}

/*
 * Startable contact picker that takes a search query and can be stopped; selections are reported
 * through ContactPickerCallback.
 */
package com.welsanor.contacts.picker;

import java.util.Map;

import unnamed.Startable;

public interface ContactPicker extends Startable{
    public interface ContactPickerCallback{
        public void onSelected(final String selectedContactIdentifier, final Map<String, String> displayInfo, boolean multiSelect);
    }

    public void setQuery(String criteria);
    public void stop();
}

package com.welsanor.virtualmeeting.ui.edit

/** What the meeting screen (and an attendee dialog) lets the user do; the ordinal travels in the intent. */
enum class EditMode {
    CREATE, EDIT, VIEW, INVALID;

    companion object {
        private val values = values()

        fun cachedValues(): Array<EditMode> = values
    }
}

/*
 * A ListPreference that saves its selected value as an int and converts between that int and the
 * string form the list API uses.
 */
package com.welsanor.settings.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;


public class IntegerListPreference extends ListPreference {
    public IntegerListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public IntegerListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IntegerListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntegerListPreference(Context context) {
        super(context);
    }

    @Override
    public boolean persistString(String value) {
        // A value that is not numeric throws NumberFormatException; the boxed result is unboxed to
        // int for persistInt.
        return this.persistInt(Integer.valueOf(value));
    }

    @Override
    public String getPersistedString(String value) {
        int toInt;
        // Only strings of plain digits are parsed. Null, "-1" and "abc" fall back to 0, and a
        // digit string too long for an int still throws in parseInt.
        if (value != null && value.matches("\\d+")) {
            toInt = Integer.parseInt(value);
        } else {
            toInt = 0;
        }
        // Returns the stored int as a string, or the default when nothing is stored; with nothing
        // stored and default "3", the result is "3".
        return String.valueOf(this.getPersistedInt(toInt));
    }
}

/*
 * Wraps the platform number picker so callers set a range with optional labels, read and set the
 * current value, and get value changes with this subclass as the picker. Bounds should be changed
 * through setRange, which clears the old labels before it moves them.
 */
package org.linphone.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A number picker with a range, optional labels for its values, and a change listener.
 */
public class NumberPicker extends android.widget.NumberPicker {

	public interface OnChangeListener {
		void onChange(NumberPicker picker, int oldVal, int newVal);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRange(int start, int end) {
		setRange(start, end, null);
	}

	public void setRange(int start, int end, String[] displayedValues) {
		// Clearing the labels before the bounds move means an old label array never has to match
		// the new range. Passing null labels shows plain numbers.
		setDisplayedValues(null);
		setMinValue(start);
		setMaxValue(end);
		setDisplayedValues(displayedValues);
	}

	public int getCurrent() {
		return getValue();
	}

	public void setCurrent(int current) {
		setValue(current);
	}

	public void setOnChangeListener(final OnChangeListener listener) {
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				// Hands the listener this wrapper, not the platform picker argument.
				listener.onChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}
}

/*
 * Erases text in an address field set through setAddressWidget. Until that is called, taps do
 * nothing.
 */
package org.linphone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.welsanor.call.custom.views.AddressText;

/**
 * Deletes the character before the cursor of its address field; a long press clears the field.
 */
public class EraseButton extends ImageView implements View.OnClickListener, View.OnLongClickListener {
	public AddressText address;

	public EraseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	public void setAddressWidget(AddressText address) {
		this.address = address;
	}

	@Override
	public void onClick(View v) {
		if (address == null || address.getText().length() == 0) {
			return;
		}
		// With the cursor at the start or no selection, the last character goes instead. For "123"
		// with the cursor at 0, the "3" is deleted.
		int end = address.getSelectionStart();
		if (end <= 0) {
			end = address.getText().length();
		}
		address.getText().delete(end - 1, end);
	}

	@Override
	public boolean onLongClick(View v) {
		if (address != null) {
			address.getText().clear();
		}
		// Returning true consumes the long press, so no click fires as well.
		return true;
	}
}

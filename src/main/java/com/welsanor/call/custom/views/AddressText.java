package com.welsanor.call.custom.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The dialer's number field; it also keeps the name and picture of the callee it was filled for.
 */
public class AddressText extends EditText {
	public String displayedName;
	public Uri pictureUri;

	public AddressText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getDisplayedName() {
		return displayedName;
	}

	public void setDisplayedName(String displayedName) {
		this.displayedName = displayedName;
	}

	public void setPictureUri(Uri pictureUri) {
		this.pictureUri = pictureUri;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		// A typed number is no longer the callee that was filled in
		displayedName = null;
		pictureUri = null;
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}
}

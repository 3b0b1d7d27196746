package org.linphone.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import unnamed.NumpadView;

/**
 * The dial pad of the main screen: its "1" key also shows the count of new voicemails.
 */
public class RootNumpad extends NumpadView {
	public Activity activity;

	public RootNumpad(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void showVoiceMailCount(int count) {
		((Button) findViewWithTag("1")).setText("1\n" + count);
	}

	public void hideVoiceMailCount() {
		((Button) findViewWithTag("1")).setText("1");
	}
}

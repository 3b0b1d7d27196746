/*
 * Builds a four-by-three grid of buttons in code. A tap inserts the key's character into the
 * attached address field, and pressing and releasing a key start and stop its DTMF tone through
 * the call manager.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welsanor.call.LinphoneManager;
import com.welsanor.call.custom.views.AddressText;

import org.linphone.core.Core;

/**
 * The dial pad: a grid of digit keys that write into the address field and play their DTMF tone.
 */
public class NumpadView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Keys are laid out row by row: the key at row 2, column 1 takes index 2*3+1 = 7, which is
	 * '8'.
	 */
	public static final String DIGITS = "123456789*0#";
	public AddressText address;

	public NumpadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		for (int row = 0; row < 4; row++) {
			LinearLayout rowLayout = new LinearLayout(context);
			for (int col = 0; col < 3; col++) {
				String digit = String.valueOf(DIGITS.charAt(row * 3 + col));
				Button key = new Button(context);
				key.setText(digit);
				// The tag carries the character that onClick inserts and onTouch plays.
				key.setTag(digit);
				key.setOnClickListener(this);
				key.setOnTouchListener(this);
				// Width 0 with weight 1 gives the three keys of a row equal widths.
				rowLayout.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setAddressWidget(AddressText address) {
		this.address = address;
	}

	@Override
	public void onClick(View v) {
		if (address == null) {
			return;
		}
		int start = address.getSelectionStart();
		// When the field has no cursor, the selection start is negative, so the character is
		// appended at the end.
		if (start < 0) {
			start = address.getText().length();
		}
		address.getText().insert(start, (String) v.getTag());
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (LinphoneManager.isInitialized()) {
				LinphoneManager.getInstance().playDtmf(getContext().getContentResolver(), ((String) v.getTag()).charAt(0));
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			Core core = LinphoneManager.getCore();
			if (core != null) {
				core.stopDtmf();
			}
		}
		// Returning false lets the click still fire, so a single press both sounds the tone and
		// inserts the character.
		return false;
	}
}

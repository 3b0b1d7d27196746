package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/**
 * Asks for a number in a dialog.
 */
public final class ContactPicker {

	public interface ContactPickerCallback {
		void onContactPicked(String number);

		void onCancel();
	}

	public static final class ContactPickerDialog {
		public static void show(Context context, final ContactPickerCallback callback) {
			final EditText input = new EditText(context);
			input.setInputType(InputType.TYPE_CLASS_PHONE);
			new AlertDialog.Builder(context)
					.setView(input)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.onContactPicked(input.getText().toString());
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.onCancel();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							callback.onCancel();
						}
					})
					.show();
		}
	}
}

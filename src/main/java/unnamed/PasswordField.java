package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * A password input with its layout, which shows the field's error.
 */
public final class PasswordField {
    /** Told whether the tracked fields differ from their first values. */
    public interface ChangeListener {
        void setUnsavedChanges(boolean unsaved);
    }

    public final EditText editText;
    public final TextInputLayout inputLayout;
    public final String emptyError;
    public final boolean required;

    public PasswordField(EditText editText, TextInputLayout inputLayout, String emptyError, boolean required) {
        this.editText = editText;
        this.inputLayout = inputLayout;
        this.emptyError = emptyError;
        this.required = required;
    }

    public PasswordField(EditText editText, TextInputLayout inputLayout) {
        this(editText, inputLayout, "", false);
    }

    public String getValue() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setError(String error) {
        inputLayout.setError(error);
    }

    /**
     * @return whether the field is empty; a required empty field shows its error
     */
    public boolean isEmpty() {
        boolean empty = getValue().isEmpty();
        setError(empty && required ? emptyError : null);
        return empty;
    }

    public void setEditable(boolean editable) {
        editText.setEnabled(editable);
    }

    /** Tells {@code listener} whether the text differs from {@code initial} after each change. */
    public void trackChanges(final String initial, final ChangeListener listener) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.setUnsavedChanges(!s.toString().equals(initial == null ? "" : initial));
            }
        });
    }
}

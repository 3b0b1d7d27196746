package unnamed;

import android.text.TextUtils;

// Whether a value read from (or put in) a stanza is there at all.
public final class JidValidator {
    private JidValidator() {
    }

    public static boolean isValid(String value) {
        return !TextUtils.isEmpty(value);
    }

    public static boolean isInvalid(String value) {
        return TextUtils.isEmpty(value);
    }
}

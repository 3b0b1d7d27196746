package unnamed;

import android.util.Patterns;

/**
 * Validates commonly used values
 * */
public final class EmailValidator {

    public static final EmailValidator instance = new EmailValidator();

    /** Check if phone number*/
    public final boolean isValidPhone(CharSequence phone) {
        // Null or empty input returns false; otherwise the whole sequence must match the pattern.
        return !(phone == null || phone.length() == 0) && Patterns.PHONE.matcher(phone).matches();
    }

    /** Check if email*/
    public final boolean isValidEmail(CharSequence mail) {
        // The email check follows the same null and empty rule.
        return !(mail == null || mail.length() == 0) && Patterns.EMAIL_ADDRESS.matcher(mail).matches();
    }
}

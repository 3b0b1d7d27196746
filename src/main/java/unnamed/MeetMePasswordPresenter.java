/*
 * Validates the admin and user passwords from a change-password form. When they pass, it sends
 * them with the conference number to the ConferenceManager instance for this context. The
 * constructor registers the presenter with its view through setPresenter. changePasswords checks
 * the fields in a fixed order and stops at the first failure. On failure it marks the failing
 * fields with a localized error and returns false; it returns true only after handing both
 * passwords to ConferenceManager.
 */
package unnamed;

import android.content.Context;

import com.welsanor.meetMe.R;

import kotlin.jvm.internal.Intrinsics;

public final class MeetMePasswordPresenter implements ChangePasswordPresenter {
    public final Context context;
    public final String conferenceNumber;
    public final ChangePasswordView view;

    public MeetMePasswordPresenter(Context context, ChangePasswordView view, String conferenceNumber) {
        Intrinsics.checkNotNullParameter(context, "mContext");
        Intrinsics.checkNotNullParameter(view, "mView");
        Intrinsics.checkNotNullParameter(conferenceNumber, "mConferenceNumber");
        this.context = context;
        this.view = view;
        this.conferenceNumber = conferenceNumber;
        // All three fields are assigned before this call, so the view receives a presenter whose
        // context, view and number are already set.
        this.view.setPresenter(this);
    }

    @Override
    public boolean changePasswords(PasswordField adminNewPass, PasswordField adminConfirmPass, PasswordField userNewPass, PasswordField userConfirmPass) {
        Intrinsics.checkNotNullParameter(adminNewPass, "adminNewPass");
        Intrinsics.checkNotNullParameter(adminConfirmPass, "adminConfirmPass");
        Intrinsics.checkNotNullParameter(userNewPass, "userNewPass");
        Intrinsics.checkNotNullParameter(userConfirmPass, "userConfirmPass");
        // Any empty field rejects the request at once, and no field error is set here.
        if (adminNewPass.isEmpty() || adminConfirmPass.isEmpty() || userNewPass.isEmpty() || userConfirmPass.isEmpty()) {
            return false;
        }
        if (!Intrinsics.areEqual(adminNewPass.getValue(), adminConfirmPass.getValue())) {
            adminNewPass.setError(this.context.getString(R.string.meetme_password_doesnt_match));
            adminConfirmPass.setError(this.context.getString(R.string.meetme_password_doesnt_match));
            return false;
        } else if (!Intrinsics.areEqual(userNewPass.getValue(), userConfirmPass.getValue())) {
            userNewPass.setError(this.context.getString(R.string.meetme_password_doesnt_match));
            userConfirmPass.setError(this.context.getString(R.string.meetme_password_doesnt_match));
            return false;
        } else if (Intrinsics.areEqual(adminNewPass.getValue(), userNewPass.getValue())) {
            userNewPass.setError(this.context.getString(R.string.meetme_user_shouldnt_be_same_with_admin_password));
            return false;
        } else {
            ConferenceManager client = ConferenceManager.Companion.getInstance(this.context);
            String number = this.conferenceNumber;
            String adminPassword = adminNewPass.getValue();
            Intrinsics.checkNotNullExpressionValue(adminPassword, "getValue(...)");
            String userPassword = userNewPass.getValue();
            Intrinsics.checkNotNullExpressionValue(userPassword, "getValue(...)");
            // Returning true means only that the request was passed to ConferenceManager; this
            // method sees no result from it.
            client.changePasswords(number, adminPassword, userPassword);
            return true;
        }
    }

    @Override
    public void start() {
    }
}

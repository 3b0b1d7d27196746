package unnamed;

import android.content.Context;

import com.welsanor.meetMe.R$string;

public final class MeetMePasswordPresenter implements ChangePasswordPresenter {
    public final Context context;
    public final String conferenceNumber;
    public final ChangePasswordView view;

    public MeetMePasswordPresenter(Context context, ChangePasswordView view, String conferenceNumber) {
        x02.f(context, "mContext");
        x02.f(view, "mView");
        x02.f(conferenceNumber, "mConferenceNumber");
        this.context = context;
        this.view = view;
        this.conferenceNumber = conferenceNumber;
        this.view.setPresenter(this);
    }

    @Override
    public boolean changePasswords(PasswordField adminNewPass, PasswordField adminConfirmPass, PasswordField userNewPass, PasswordField userConfirmPass) {
        x02.f(adminNewPass, "adminNewPass");
        x02.f(adminConfirmPass, "adminConfirmPass");
        x02.f(userNewPass, "userNewPass");
        x02.f(userConfirmPass, "userConfirmPass");
        if (adminNewPass.isEmpty() || adminConfirmPass.isEmpty() || userNewPass.isEmpty() || userConfirmPass.isEmpty()) {
            return false;
        }
        if (!x02.a(adminNewPass.getValue(), adminConfirmPass.getValue())) {
            adminNewPass.setError(this.context.getString(R$string.meetme_password_doesnt_match));
            adminConfirmPass.setError(this.context.getString(R$string.meetme_password_doesnt_match));
            return false;
        } else if (!x02.a(userNewPass.getValue(), userConfirmPass.getValue())) {
            userNewPass.setError(this.context.getString(R$string.meetme_password_doesnt_match));
            userConfirmPass.setError(this.context.getString(R$string.meetme_password_doesnt_match));
            return false;
        } else if (x02.a(adminNewPass.getValue(), userNewPass.getValue())) {
            userNewPass.setError(this.context.getString(R$string.meetme_user_shouldnt_be_same_with_admin_password));
            return false;
        } else {
            MeetMeClient client = MeetMeClient.Companion.getInstance(this.context);
            String number = this.conferenceNumber;
            String adminPassword = adminNewPass.getValue();
            x02.e(adminPassword, "getValue(...)");
            String userPassword = userNewPass.getValue();
            x02.e(userPassword, "getValue(...)");
            client.changePasswords(number, adminPassword, userPassword);
            return true;
        }
    }

    @Override
    public void start() {
    }
}

/*
 * Defines the two sides of the login screen. The presenter side drives login, the logout status,
 * registering the broadcast receiver and the field-reset state. The view side receives status,
 * errors and login outcomes back from it.
 */
package org.linphone.setup;

import unnamed.BaseView;
import unnamed.Startable;

public class LoginContract {
    public interface LoginPresenter extends Startable {
        /**
         * The implementation treats the third argument as the server to log in to, and on limited
         * builds it must not be null.
         */
        void login(String address, String password, String otp, Boolean isTrafficCached);

        void unregister();

        void setBackupServer(String backupServer);

        void setRegistered(boolean registered);

        void registerReceiver();

        boolean isRegistered();

        boolean isLoggingOut();

        void setAccountKey(String accountKey);

        void profilesLoaded();

        boolean shouldResetFields();

        void setResetFields(boolean resetFields);

        void onViewResumed();

        void onViewDestroyed();
    }

    public interface LoginView extends BaseView<LoginContract.LoginPresenter> {

        void showError(String message);

        void showStatus(boolean show, String message);

        void onLoginComplete(String name, String address, String token, String token2);

        void dismissLoading();

        void onRegistered(String name, String password, String address, boolean state, String message, String message2, Long status);

        void onLoginFailed(String message);
    }
}

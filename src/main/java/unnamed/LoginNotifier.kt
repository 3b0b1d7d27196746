package unnamed

import org.linphone.setup.RootLoginActivity

class LoginNotifier {
    companion object {
        /**
         * A login went through: the user is no longer signed out.
         */
        fun onLoginSucceeded() {
            RootLoginActivity.signedOut = false
        }
    }
}

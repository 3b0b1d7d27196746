package org.linphone.setup

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import unnamed.DeviceUtils

/**
 * The login waiting for its two-factor code: the credentials handed over by the login form, the
 * e-mail address the code went to and whether the last code was wrong.
 */
class TwoFactorViewModel(application: Application) : AndroidViewModel(application) {

    enum class TwoFactorState {
        INITIAL_STATE,
        WRONG_STATE
    }

    val state = MutableLiveData(TwoFactorState.INITIAL_STATE)
    val countdown = MutableLiveData<Long>()
    val email = MutableLiveData<String>()

    private var username: String = ""
    private var password: String = ""
    private var address: String = ""
    private var token: String = ""
    private var newLogin: Boolean = false

    fun handleIntent(intent: Intent) {
        username = intent.getStringExtra(RootTwoFactorAuthenticationActivity.getKeyUsername()) ?: ""
        password = intent.getStringExtra(RootTwoFactorAuthenticationActivity.getKeyPassword()) ?: ""
        address = intent.getStringExtra(RootTwoFactorAuthenticationActivity.getKeyAddress()) ?: ""
        newLogin = intent.getBooleanExtra(RootTwoFactorAuthenticationActivity.getKeyIsQrCode(), false)
        token = intent.getStringExtra(RootTwoFactorAuthenticationActivity.getKeyRegistrationId()) ?: ""
        email.value = intent.getStringExtra(RootTwoFactorAuthenticationActivity.getKeyEmail())
        countdown.value = intent.getLongExtra(RootTwoFactorAuthenticationActivity.getKeyExpiryTime(), 0)
    }

    fun getUsername(): String = username

    fun getPassword(): String = password

    fun getAddress(): String = address

    fun getToken(): String = token

    /** The login that asked for the code was a QR code login. */
    fun isNewLogin(): Boolean = newLogin

    fun isEncryptionEnabled(): Boolean = DeviceUtils.isSecureLogin()

    fun isBackupEnabled(): Boolean = DeviceUtils.isTlsEnabled(getApplication())

    fun resetState() {
        state.value = TwoFactorState.INITIAL_STATE
    }

    /** The server still asks for a code: the one entered was wrong. */
    fun requestTwoFactor() {
        state.value = TwoFactorState.WRONG_STATE
    }
}

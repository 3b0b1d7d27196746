/*
 * Collects a two-factor code, sends it to LoginManager for checking, and hands the resulting SIP
 * credentials back to the launching activity as an activity result. onCreate binds the views,
 * starts a 60-second resend countdown on a background thread, and passes the launch intent to the
 * view model. The view model's state drives the colors of the code field and verify button.
 * Verifying shows a loading overlay until a state change or a listener callback hides it. On
 * success the result intent carries the four callback keys and the activity finishes.
 */
package org.linphone.setup

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.welsanor.frsiplibrary.activities.FrsipBaseActivity

import welsanor.com.root.R

import org.linphone.RootApplication

import unnamed.AccountStore
import unnamed.AddressUtils
import unnamed.AppUtils
import unnamed.Logger
import unnamed.LoginManager

abstract class RootTwoFactorAuthenticationActivity: FrsipBaseActivity() {

    lateinit var viewModel: TwoFactorViewModel
    lateinit var editTextTwoFACode: EditText
    lateinit var backButton: ImageButton
    lateinit var twoFAVerifyButton: Button
    lateinit var timerTextView: TextView
    lateinit var mRelativeLayoutLoading: RelativeLayout
    lateinit var loadingText: TextView
    lateinit var spinningWheelHolder: ImageView
    lateinit var verificationTimeTextView: TextView

    /**
     * A return of 0 means onCreate leaves the status bar color unchanged and skips AppUtils.
     */
    abstract fun getStatusBarColor(): Int

    companion object {
        // Intent Extras keys
        @JvmStatic
        fun getKeyAddress(): String = KEY_ADDRESS
        @JvmStatic
        fun getKeyUsername(): String = KEY_USERNAME
        @JvmStatic
        fun getKeyPassword(): String = KEY_PASSWORD
        @JvmStatic
        fun getKeyIsQrCode(): String = KEY_IS_QR_CODE
        @JvmStatic
        fun getKeyRegistrationId(): String = KEY_REGISTRATION_ID
        @JvmStatic
        fun getKeyEmail(): String = KEY_EMAIL
        @JvmStatic
        fun getKeyExpiryTime(): String = KEY_EXPIRY_TIME

        // Callback keys
        fun getKeyFinalUsername(): String = KEY_FINAL_USERNAME
        fun getKeySipUsername(): String = KEY_SIP_USERNAME
        fun getKeySipPassword(): String = KEY_SIP_PASSWORD
        fun getKeyAddressResult(): String = KEY_ADDRESS_RESULT

        // Intent Extras keys
        private const val KEY_ADDRESS = "address"
        private const val KEY_USERNAME = "username"
        private const val KEY_PASSWORD = "password"
        private const val KEY_IS_QR_CODE = "isQrCode"
        private const val KEY_REGISTRATION_ID = "registrationId"
        private const val KEY_EMAIL = "email"
        private const val KEY_EXPIRY_TIME = "expiryTime"

        // Callback keys
        private const val KEY_FINAL_USERNAME = "finalUsername"
        private const val KEY_SIP_USERNAME = "sipUsername"
        private const val KEY_SIP_PASSWORD = "sipPassword"
        private const val KEY_ADDRESS_RESULT = "addressResult"
    }

    /**
     * Passed to startLogin when retry is tapped. All three callbacks ignore their arguments, so
     * this activity never sees the outcome of a resend.
     */
    private class NoOpCallback : LoginManager.LoginResultListener {
        override fun onSuccess(username: String?, encryptedPassword: String?, address: String?) {}
        override fun onError(errorMsg: String?) {}
        override fun onLoginResult(isDomainValid: String?, encryptedPassword: String?, domainName: String?, isSmsEnabled: Boolean, chatServerUrl: String?, orgActivityFeedServerUrl: String?, orgActivityFeedId: Long?) {}
    }

    // Countdown value shared between the timer thread and the UI thread
    private class TimeRemaining(var seconds: Int)

    /**
     * Each call makes a new counter and thread. Disabling the label blocks retry taps until the
     * thread re-enables it in onTimerFinished, so in normal use only one countdown runs at a time.
     */
    private fun startCountdown() {
        val timeRemaining = TimeRemaining(60)

        timerTextView.isEnabled = false
        CountdownThread(timeRemaining, this).start()
    }

    private class CountdownThread(private val timeRemaining: TimeRemaining, private val activity: RootTwoFactorAuthenticationActivity) : Thread() {
        override fun run() {
            try {
                // The counter is decremented only by the posted UI-thread runnable, not by this
                // loop. The loop therefore ends once the posted updates reach 0. Starting from 60,
                // the label shows 59, 58 … 0, about a second apart, and then Retry.
                while (timeRemaining.seconds != 0) {
                    activity.runOnUiThread {
                        updateTimerText(activity, timeRemaining)
                    }

                    sleep(1000)
                }

                activity.runOnUiThread {
                    onTimerFinished(activity)
                }
            }
            catch (e: InterruptedException) {
                // An interrupt ends the countdown without posting onTimerFinished, so the retry
                // label stays disabled.
                Logger.debug("Timer Thread Interrupted: ${e.message}")
            }
        }

        companion object {
            private fun updateTimerText(activity: RootTwoFactorAuthenticationActivity, timeRemaining: TimeRemaining) {
                // Because of the pre-decrement, the first update shows 59, not 60, and the value
                // written here is what the loop condition checks.
                activity.timerTextView.text =
                    activity.getString(R.string.time_placeholder, --timeRemaining.seconds)
            }

            /**
             * Enabling the label lets its click listener run the resend path again.
             */
            private fun onTimerFinished(activity: RootTwoFactorAuthenticationActivity) {
                activity.timerTextView.isEnabled = true
                activity.timerTextView.setText(R.string.retry)
            }
        }
    }

    /**
     * AddressUtils is cleared on every tap, even when the code is empty. An empty code sends
     * nothing and shows no overlay. The callback captures the view model's address and later
     * returns it as the final username.
     */
    private fun verifyOtp() {
        AddressUtils.getInstance(baseContext).clear()

        val otp = editTextTwoFACode.text.toString()
        val loginCallback = createLoginCallback(viewModel.getAddress())
        if (otp.isNotEmpty()) {
            // The overlay stays visible until updateState runs or the listener's onSuccess3 or
            // onError hides it.
            showLoading(true, baseContext.getString(R.string.checking_otp))
            LoginManager.validateTwoFactorOtp(
                baseContext,
                viewModel.getUsername(),
                viewModel.getAddress(),
                viewModel.getPassword(),
                viewModel.isEncryptionEnabled(),
                viewModel.isBackupEnabled(),
                viewModel.isNewLogin(),
                viewModel.getToken(),
                otp,
                loginCallback
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layoutResId = getLayoutResId()
        // A layout id of 0 falls back to the generic layout. Every id looked up below must exist
        // in whichever layout is used.
        setContentView(if (layoutResId != 0) layoutResId else R.layout.activity_generic_two_factor_authentication)

        // Initialize views
        editTextTwoFACode = findViewById(R.id.etTwoFACode)
        backButton = findViewById(R.id.btnBack)
        twoFAVerifyButton = findViewById(R.id.btnVerifyTwoFACode)
        timerTextView = findViewById(R.id.tvTimer)
        mRelativeLayoutLoading = findViewById(R.id.loading_view)
        loadingText = findViewById(R.id.loading_text)
        spinningWheelHolder = findViewById(R.id.spinner)
        verificationTimeTextView = findViewById(R.id.tvVerificationCodeSent)

        // Init ViewModel
        viewModel = ViewModelProvider(this).get(TwoFactorViewModel::class.java)
        // The countdown can start before handleIntent because it only touches timerTextView, which
        // is already bound.
        startCountdown()

        viewModel.handleIntent(intent)

        // The !! makes a null state value throw here.
        viewModel.state.observe(this) { state ->
            updateState(state!!)
        }

        // This LiveData countdown is separate from the thread-driven timer label. The email value
        // is read when the countdown changes and is not observed on its own.
        viewModel.countdown.observe(this) { time ->
            verificationTimeTextView.text =
                getString(R.string.verification_code_has_been_sent_to, time, viewModel.email.value)
        }

        // Set Activity Color if applicable
        val statusBarColor = getStatusBarColor()
        if (statusBarColor != 0) {
            AppUtils.setStatusBarColor(this, statusBarColor)
        }

        backButton.setOnClickListener {
            onBackPressed()
        }

        twoFAVerifyButton.setOnClickListener{
            verifyOtp()
        }

        // Tapping the field while in WRONG_STATE clears the entered code and resets the state. The
        // state observer then restores the initial colors and re-enables the verify button.
        editTextTwoFACode.setOnClickListener {
            if (viewModel.state.value == TwoFactorViewModel.TwoFactorState.WRONG_STATE) {
                editTextTwoFACode.text.clear()
                viewModel.resetState()
            }
        }

        // Resend: repeats the initial login with the view model's credentials, then restarts the
        // countdown right away without waiting for the login result.
        timerTextView.setOnClickListener {
            Logger.debug("Retry Clicked")

            LoginManager.startLogin(
                this,
                viewModel.getUsername(),
                viewModel.getAddress(),
                viewModel.getPassword(),
                viewModel.isEncryptionEnabled(),
                viewModel.isBackupEnabled(),
                viewModel.isNewLogin(),
                createEmptyListener()
            )

            startCountdown()
        }
    }

    private fun showLoading(value: Boolean, loadingString: String) {
        // The spinner drawable is fetched again on every call. Hiding clears the ImageView so no
        // drawable is left on it while the overlay is gone.
        var loadingSpinner: AnimationDrawable =
            ContextCompat.getDrawable(this, R.drawable.black_spining_progress_indicator) as AnimationDrawable

        if (value) {

            mRelativeLayoutLoading.visibility = View.VISIBLE
            loadingText.text = loadingString
            spinningWheelHolder.setImageDrawable(loadingSpinner)
            loadingSpinner.start()

        } else {

            mRelativeLayoutLoading.visibility = View.GONE
            loadingSpinner.stop()
            spinningWheelHolder.setImageDrawable(null)
        }

    }

    /**
     * Only INITIAL_STATE and WRONG_STATE change the controls; any other state only hides the
     * overlay. Because every emission hides the overlay, a state change also ends the "checking"
     * spinner.
     */
    private fun updateState(state: TwoFactorViewModel.TwoFactorState) {
        if (state == TwoFactorViewModel.TwoFactorState.INITIAL_STATE) {
            editTextTwoFACode.setTextColor(Color.BLACK)
            twoFAVerifyButton.background =
                ContextCompat.getDrawable(this, R.drawable.new_login_sign_in_bg)
            twoFAVerifyButton.text = getString(R.string.verify)
            twoFAVerifyButton.isEnabled = true
        }
        else if (state == TwoFactorViewModel.TwoFactorState.WRONG_STATE) {
            editTextTwoFACode.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.two_fa_page_wrong_state_color
                )
            )
            twoFAVerifyButton.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.two_fa_page_wrong_state_color
                )
            )
            twoFAVerifyButton.text = getString(R.string.wrong_code)
            // The button stays disabled until a tap on the code field resets the state.
            twoFAVerifyButton.isEnabled = false
        }

        showLoading(false, "")
    }

    private fun createEmptyListener() : LoginManager.LoginResultListener{
        return NoOpCallback()
    }

    private fun createLoginCallback(address: String): LoginManager.TwoFactorListener {
        return object : LoginManager.TwoFactorListener {

            /**
             * addressResult comes from the server, while address is the value captured when
             * verifyOtp built this callback. Both go into the result intent.
             */
            override fun onSuccess3(sipUsername: String, sipPassword: String, addressResult: String) {
                Logger.info("SUCCESSFUL LOGIN ADDRESS = ${addressResult}")
                (application as RootApplication).initEventDispatcher()

                showLoading(false, "")
                AccountStore.clear()

                val intent = Intent().apply {
                    putExtra(KEY_FINAL_USERNAME, address)
                    putExtra(KEY_SIP_USERNAME, sipUsername)
                    putExtra(KEY_SIP_PASSWORD, sipPassword)
                    putExtra(KEY_ADDRESS_RESULT, addressResult)
                }
                // The caller reads these extras with getKeyFinalUsername, getKeySipUsername,
                // getKeySipPassword and getKeyAddressResult.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            /**
             * Only hides the overlay and logs. No state change happens here, so any wrong-code
             * styling depends on the view model.
             */
            override fun onError(errorMsg: String) {
                showLoading(false, "")
                Logger.debug("Login onFailure errorMsg: %s", errorMsg)
            }

            /**
             * The overlay is not hidden here; it stays until the view model emits a new state,
             * which runs updateState.
             */
            override fun onTwoFactorRequired() {
                viewModel.requestTwoFactor()
            }
        }
    }
}

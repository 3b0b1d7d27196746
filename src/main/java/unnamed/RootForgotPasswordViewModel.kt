/*
 * Backs a password-reset form: it stores the server host, user name and email set by the screen,
 * validates them, sends the reset request, and reports progress, field errors, success text and a
 * resend countdown through LiveData. forgotPasswordRequest puts the trimmed user name and email as
 * extra parameters on a request to a fixed path on the entered host. A success response posts the
 * message, sets resetSucceeded and starts the countdown; any error text goes through handleError.
 * The setters must run before validateInput or forgotPasswordRequest, since both read the stored
 * fields.
 */
package unnamed

import android.app.Application
import android.os.CountDownTimer
import android.util.Patterns
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.volley.Response
import kotlinx.coroutines.launch
import welsanor.com.root.R
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class RootForgotPasswordViewModel(private val context: Application) : ViewModel() {

    private var serverHost: String = ""
    private var userName: String = ""
    private var email: String = ""
    private var serverError = MutableLiveData<String>()
    private var userNameError = MutableLiveData<String>()
    private var emailError = MutableLiveData<String>()
    private val loading = MutableLiveData<Boolean>()
    private val resetSucceeded = MutableLiveData<Boolean>(false)
    private var successMessage = MutableLiveData<String>()
    /**
     * Holds the milliseconds left, as passed to onTick, not whole seconds, and 0 once finished.
     */
    private var remainingSeconds = MutableLiveData<Long>()
    /**
     * False while the countdown runs; set true only by onFinish.
     */
    private var timerFinished = false

    private var resendTimer: CountDownTimer

    init {
        // Resend countdown of 61000 ms that ticks about every 1000 ms.
        resendTimer = object : CountDownTimer(61000, 1000) {
            override fun onFinish() {
                remainingSeconds.postValue(0)
                timerFinished = true
            }

            override fun onTick(millisUntilFinished: Long) {
                remainingSeconds.postValue(millisUntilFinished)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Marks the countdown finished and posts 0 when the model is cleared.
        resendTimer.onFinish()
    }

    fun startTimer() {
        // Clears the finished flag first so isTimerFinished reads false as soon as the countdown
        // restarts.
        timerFinished = false
        resendTimer.start()
    }

    /**
     * Checks in order host, user name, email presence and email format, and posts an error only
     * for the first failure. A host needs at least 3 characters after trimming, so "  ab" fails.
     * The email is matched untrimmed, while the request sends it trimmed.
     */
    fun validateInput() : Boolean {
        if (serverHost.isEmpty()) {
            serverError.postValue(context.getString(R.string.err_field_required))
            return false
        } else {
            val inputHost = serverHost.trim()
            if (inputHost.length < 3) {
                serverError.postValue(context.getString(R.string.err_field_required))
                return false
            }
        }
        if (userName.isEmpty()) {
            userNameError.postValue(context.getString(R.string.err_field_required))
            return false
        }
        if (email.isEmpty()) {
            emailError.postValue(context.getString(R.string.err_field_required))
            return false
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailError.postValue(context.getString(R.string.invalid_email))
            return false
        }
        return true
    }

    /**
     * Maps server or network error text, matched case-insensitively, onto field errors. Both known
     * credential messages mark the user name and email fields, an unknown host marks the server
     * field, and any other text is shown as a toast.
     */
    private fun handleError(error: String) {
        when {
            error.contains("invalid user ID and E-mail address", true) -> {
                userNameError.postValue(context.getString(R.string.err_invalid_uid_email))
                emailError.postValue(context.getString(R.string.err_invalid_uid_email))
            }
            error.contains("User does not enter the E-mail address, please contact the administrator!", true) -> {
                emailError.postValue(context.getString(R.string.err_invalid_uid_email))
                userNameError.postValue(context.getString(R.string.err_invalid_uid_email))
            }
            error.contains("UnknownHostException", true) -> serverError.postValue(context.getString(R.string.err_invalid_server))
            else -> Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
        }
    }

    fun forgotPasswordRequest() {
        viewModelScope.launch {
            loading.postValue(true)
            Logger.debug("** Call Forgot Password API **")
            val jsonParams: MutableMap<String, String> = HashMap()
            jsonParams["username"] = userName.trim()
            jsonParams["email"] = email.trim()
            val url = " https://${serverHost.trim()}/tools/resetAclPassword.php"
            Logger.debug("url : $url")

            // Add a request to the queue
            val requestQueue = AddressUtils.getInstance(context)
            // Handles a success from the queue: loading is cleared first, then the success flag
            // decides the path. A response without a success boolean throws JSONException, which
            // is only logged, so no error reaches the screen.
            val jsonRequest: BaseRequest.JsonResponseListener = object : BaseRequest.JsonResponseListener(BaseRequest.RequestType.ForgotPassword) {
                override fun onResponse(response: JSONObject) {
                    super.onResponse(response)
                    loading.postValue(false)
                    Logger.error("Response: $response")
                    try {
                        if (response.getBoolean("success")) {
                            // The message quotes the email field as typed, not the trimmed value
                            // sent.
                            successMessage.postValue("An email has been sent to \u2018$email" +
                                    "\u2019. Please check your inbox and click the link provided to reset your password.")
                            resetSucceeded.postValue(true)
                            startTimer()
                        } else {
                            resetSucceeded.postValue(false)
                            val error = response.optString("error")
                            Logger.error(error)
                            handleError(error)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Logger.error(context.getString(R.string.password_change_exception))
                    }
                }
            }
            // Network or HTTP failure: loading is cleared and the error message goes to
            // handleError, so an UnknownHostException in that text marks the server field; a null
            // message posts no error.
            val errorListener = Response.ErrorListener {
                loading.postValue(false)
                Logger.error("Volley Error : %s", it.message)
                it.message?.let {error ->
                    handleError(error)
                }
            }
            requestQueue.addRequest(BaseRequest(
                    requestQueue,
                    1,
                    url,
                    null,
                    jsonRequest,
                    errorListener).apply { extraParams = jsonParams })
            MessagingUtils.getInstance().setChatManager(requestQueue)
        }
    }

    fun getServerError(): MutableLiveData<String> {
        return serverError
    }
    fun getServerHost() : String {
        return serverHost
    }

    fun getUserName(): String {
        return userName
    }

    fun getUserNameError(): MutableLiveData<String> {
        return userNameError
    }

    fun getEmail() : String {
        return email
    }

    fun getEmailError(): MutableLiveData<String> {
        return emailError
    }

    fun getResetSucceeded() : MutableLiveData<Boolean> {
        return resetSucceeded
    }
    fun getLoading() : MutableLiveData<Boolean> {
        return loading
    }
    fun getApplication() : Application {
        return context
    }

    fun getSuccessMessage (): MutableLiveData<String> {
        return successMessage
    }

    fun getRemainingSeconds(): MutableLiveData<Long> {
        return remainingSeconds
    }

    fun isTimerFinished(): Boolean {
        return timerFinished
    }

    companion object

    /**
     * Setters only store values; earlier error LiveData values are not cleared here.
     */
    fun setServerHost(s: String) {
        serverHost = s
    }

    fun setUserName(s: String) {
        userName = s
    }

    fun setEmail(s: String) {
        email = s
    }

}

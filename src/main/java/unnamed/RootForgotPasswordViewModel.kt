package unnamed

import android.app.Application
import android.os.CountDownTimer
import android.util.Patterns
import android.widget.Toast
import welsanor.com.root.R
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class RootForgotPasswordViewModel(private val context: Application) : ViewModelBase() {

    private var serverHost: String = ""
    private var userName: String = ""
    private var email: String = ""
    private var serverError = LiveValue<String>()
    private var userNameError = LiveValue<String>()
    private var emailError = LiveValue<String>()
    private val loading = LiveValue<Boolean>()
    private val resetSucceeded = LiveValue<Boolean>(false)
    private var successMessage = LiveValue<String>()
    private var remainingSeconds = LiveValue<Long>()
    private var timerFinished = false

    private var resendTimer: CountDownTimer

    init {
        resendTimer = object : CountDownTimer(61000, 1000) {
            override fun onFinish() {
                remainingSeconds.update(0)
                timerFinished = true
            }

            override fun onTick(millisUntilFinished: Long) {
                remainingSeconds.update(millisUntilFinished)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        resendTimer.onFinish()
    }

    fun startTimer() {
        timerFinished = false
        resendTimer.start()
    }

    fun validateInput() : Boolean {
        if (serverHost.isEmpty()) {
            serverError.update(context.getString(R.string.err_field_required))
            return false
        } else {
            val inputHost = serverHost.trim()
            if (inputHost.length < 3) {
                serverError.update(context.getString(R.string.err_field_required))
                return false
            }
        }
        if (userName.isEmpty()) {
            userNameError.update(context.getString(R.string.err_field_required))
            return false
        }
        if (email.isEmpty()) {
            emailError.update(context.getString(R.string.err_field_required))
            return false
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailError.update(context.getString(R.string.invalid_email))
            return false
        }
        return true
    }

    private fun handleError(error: String) {
        when {
            error.contains("invalid user ID and E-mail address", true) -> {
                userNameError.update(context.getString(R.string.err_invalid_uid_email))
                emailError.update(context.getString(R.string.err_invalid_uid_email))
            }
            error.contains("User does not enter the E-mail address, please contact the administrator!", true) -> {
                emailError.update(context.getString(R.string.err_invalid_uid_email))
                userNameError.update(context.getString(R.string.err_invalid_uid_email))
            }
            error.contains("UnknownHostException", true) -> serverError.update(context.getString(R.string.err_invalid_server))
            else -> Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
        }
    }

    fun forgotPasswordRequest() {
        viewScope.startJob {
            loading.update(true)
            Logger.debug("** Call Forgot Password API **")
            val jsonParams: MutableMap<String, String> = HashMap()
            jsonParams["username"] = userName.trim()
            jsonParams["email"] = email.trim()
            val url = " https://${serverHost.trim()}/tools/resetAclPassword.php"
            Logger.debug("url : $url")

            // Add a request to the queue
            val requestQueue = ApiClient.getInstance(context)!!
            val jsonRequest: BaseRequest.ResponseHandler = object : BaseRequest.ResponseHandler(BaseRequest.RequestType.ForgotPassword) {
                override fun onResponse(response: JSONObject) {
                    super.onResponse(response)
                    loading.update(false)
                    Logger.error("Response: $response")
                    try {
                        if (response.getBoolean("success")) {
                            successMessage.update("An email has been sent to \u2018$email" +
                                    "\u2019. Please check your inbox and click the link provided to reset your password.")
                            resetSucceeded.update(true)
                            startTimer()
                        } else {
                            resetSucceeded.update(false)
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
            val errorListener = ApiResponse.ErrorListener {
                loading.update(false)
                Logger.error("Volley Error : %s", it.message)
                it.message?.let {error ->
                    handleError(error)
                }
            }
            requestQueue.addRequest(FormJsonRequest(
                    requestQueue,
                    1,
                    url,
                    jsonParams,
                    jsonRequest,
                    errorListener))
            MessagingUtils.getInstance().attachRequestQueue(requestQueue)
        }
    }

    fun getServerError(): LiveValue<String> {
        return serverError
    }
    fun getServerHost() : String {
        return serverHost
    }

    fun getUserName(): String {
        return userName
    }

    fun getUserNameError(): LiveValue<String> {
        return userNameError
    }

    fun getEmail() : String {
        return email
    }

    fun getEmailError(): LiveValue<String> {
        return emailError
    }

    fun getResetSucceeded() : LiveValue<Boolean> {
        return resetSucceeded
    }
    fun getLoading() : LiveValue<Boolean> {
        return loading
    }
    fun getApplication() : Application {
        return context
    }

    fun getSuccessMessage (): LiveValue<String> {
        return successMessage
    }

    fun getRemainingSeconds(): LiveValue<Long> {
        return remainingSeconds
    }

    fun isTimerFinished(): Boolean {
        return timerFinished
    }

    companion object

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

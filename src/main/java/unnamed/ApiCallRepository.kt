package unnamed

import android.app.Application
import android.content.Intent
import android.telephony.PhoneNumberUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.net.SocketTimeoutException

/**
 * Base repository used to make API calls.
 */
abstract class ApiCallRepository(
    private val application: Application,
) {

    /**
     * Runs the given API call. Check if the response is a success or not and
     * then return the valid data otherwise
     * return an error wrapped in a WorkerUpdate object.
     */
    suspend fun <T> safeApiCall(
        apiCall: suspend () -> Response<T>,
    ): Resource<T> {
        // Every outcome is returned as a Resource; a timeout keeps its message, and any other
        // exception is reported as "No internet connection".
        return try {
            val response = apiCall()
            if (response.isSuccessful) {
                Logger.log("onSuccess() = ${response.body()}")
                Resource.success(response.body())
            } else {
                // Send broadcast to sign out if 401 is received.
                if (response.code() == 401) {
                    Logger.log("401. Sending broadcast to automatic sign out.")
                    // A 401 only adds the sign-out broadcast; the same error Resource is still
                    // built and returned below.
                    application.sendBroadcast(
                        Intent(
                            "com.welsanor.frsiplibrary.application.frsipapplication.AUTOMATIC_SIGN_OUT_BROADCAST",
                        ),
                    )
                } else {
                    Logger.log("onResponse() not successful. Error code = ${response.code()}")
                }

                val result = WorkerUpdate()
                // The error body is read off the calling thread.
                val message = withContext(Dispatchers.IO) {
                    // With no error body, toString() on the null result yields the text "null"
                    // rather than an empty message.
                    response.errorBody()?.string().toString()
                }
                Logger.log("onFailure() = $message")
                result.setError(ApiError(response.code(), message))
                Resource.error(result)
            }
        } catch (e: SocketTimeoutException) {
            // A null localized message also becomes the text "null" here.
            Resource.error(WorkerUpdate(e.localizedMessage.toString()))
        } catch (e: Throwable) {
            Resource.error(WorkerUpdate("No internet connection"))
        }
    }

    /** The number without formatting characters. */
    fun normalize(number: String): String = PhoneNumberUtils.normalizeNumber(number)
}

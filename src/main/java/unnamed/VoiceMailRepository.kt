/*
 * Wraps the voicemail and greeting server calls behind methods that report to a ResponseListener.
 * Listing, deleting and marking items read build ApiRequest objects queued on the AddressUtils
 * instance. Their replies pass through private handler pairs that turn the JSON "success" flag
 * into onSuccess or onError. Greeting upload is a suspend call through a lazily built Retrofit
 * ApiService. The two downloads launch coroutines on a shared IO scope: each reserves a local
 * file, fetches the URL from ApiRequest.buildFullUrl over HttpURLConnection and streams the body
 * into it. They report through helper blocks run on the main dispatcher and delete the file on
 * 401, 404 or an exception.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicReference

/**
 * The Context feeds account prefs, the server address, the user agent and local broadcasts, and
 * the same instance backs every request made here.
 */
class VoiceMailRepository(val context: Context) {

    /**
     * Parent of every download coroutine. Each launch below is its child, so cancelling this job
     * would stop all downloads started by this repository, while cancelling a returned Job stops
     * only that one.
     */
    private val job = Job()
    private val coroutineScope = CoroutineScope(Dispatchers.IO + job)
    /**
     * Built on first access only, so the server address from AddressUtils is read once and later
     * changes are not seen by this instance; only uploadFile uses it.
     */
    val apiService: ApiService by lazy {
        val endpoint = AddressUtils.getServerAddress(context)
        val retrofit = ApiClientProvider.getClient(context, endpoint)
        retrofit.create(ApiService::class.java)
    }

    /**
     * Callback pair every method here reports through; onError can receive null when the
     * underlying exception or Volley error carries no message.
     */
    interface ResponseListener {
        fun onSuccess(response: JSONObject)
        fun onError(errorMsg: String?)
    }

    /**
     * A null response calls neither callback. A missing or non-boolean "success" field makes
     * getBoolean throw JSONException, whose message goes to onError. A false flag passes the
     * server's msg, or an empty string when msg is absent. The other response handlers below
     * follow the same rules.
     */
    private fun handleVoiceMailsResponse(listener: ResponseListener, response: JSONObject?) {
        response?.let {
            try {
                Logger.d("GetVoiceMails Response : %s", response)
                val success = response.getBoolean("success")
                if (success) {
                    listener.onSuccess(response)
                } else {
                    Logger.w("Response Not Success")
                    listener.onError(response.optString("msg", ""))
                }
            } catch (e: JSONException) {
                Logger.w("Error in Parsing GetVoiceMails API Response: $e")
                listener.onError(e.message)
            }
        }
    }

    /**
     * The listener is notified before logging, with a message that may be null.
     */
    private fun handleVoiceMailsError(listener: ResponseListener, error: VolleyError) {
        listener.onError(error.message)
        Logger.w("Error in GetVoiceMails API Response: $error")
    }

    /**
     * Used by deleteGreeting; same rules as handleVoiceMailsResponse, but the body is not logged.
     */
    private fun handleGreetingResponse(listener: ResponseListener, response: JSONObject?) {
        response?.let {
            try {
                val success = response.getBoolean("success")
                if (success) {
                    listener.onSuccess(response)
                } else {
                    Logger.w("Response Not Success")
                    listener.onError(response.optString("msg", ""))
                }
            } catch (e: JSONException) {
                Logger.w("Error in Parsing API Response: $e")
                listener.onError(e.message)
            }
        }
    }

    private fun handleGreetingError(listener: ResponseListener, error: VolleyError) {
        listener.onError(error.message)
        Logger.w("Error in API Response: $error")
    }

    /**
     * Used by deleteVoiceMail, with the same success and msg rules as the other handlers.
     */
    private fun handleDeleteVoiceMailResponse(listener: ResponseListener, response: JSONObject?) {
        response?.let {
            try {
                val success = response.getBoolean("success")
                if (success) {
                    listener.onSuccess(response)
                } else {
                    Logger.w("Response Not Success")
                    listener.onError(response.optString("msg", ""))
                }
            } catch (e: JSONException) {
                Logger.w("Error in Parsing API Response: $e")
                listener.onError(e.message)
            }
        }
    }

    private fun handleDeleteVoiceMailError(listener: ResponseListener, error: VolleyError) {
        listener.onError(error.message)
        Logger.w("Error in API Response: $error")
    }

    /**
     * Used by getGreetings; logs the whole body before the success check.
     */
    private fun handleGreetingsResponse(listener: ResponseListener, response: JSONObject?) {
        response?.let {
            try {
                Logger.d("GetGreetings Response : %s", response)
                val success = response.getBoolean("success")
                if (success) {
                    listener.onSuccess(response)
                } else {
                    Logger.w("Response Not Success")
                    listener.onError(response.optString("msg", ""))
                }
            } catch (e: JSONException) {
                Logger.w("Error in Parsing GetGreetings API Response: $e")
                listener.onError(e.message)
            }
        }
    }

    private fun handleGreetingsError(listener: ResponseListener, error: VolleyError) {
        listener.onError(error.message)
        Logger.w("Error in GetGreetings API Response: $error")
    }

    /**
     * Used by readVoiceMail; differs from the other handlers only in the failure branch below.
     */
    private fun handleReadVoiceMailResponse(listener: ResponseListener, response: JSONObject?) {
        response?.let {
            try {
                val success = response.getBoolean("success")
                if (success) {
                    listener.onSuccess(response)
                } else {
                    // The server reports a move into the folder the message already sits in as a
                    // failure with this exact msg. That case is mapped to success, so marking an
                    // already-read message as read does not surface an error; any other msg text
                    // still goes to onError.
                    if (response.optString("msg").equals("Cannot move to the same folder.")) {
                        Logger.w("Already Read")
                        listener.onSuccess(response)
                    } else {
                        Logger.w("Response Not Success")
                        listener.onError(response.optString("msg", ""))
                    }
                }
            } catch (e: JSONException) {
                Logger.w("Error in Parsing API Response: $e")
                listener.onError(e.message)
            }
        }
    }

    private fun handleReadVoiceMailError(listener: ResponseListener, error: VolleyError) {
        listener.onError(error.message)
        Logger.w("Error in API Response: $error")
    }

    /**
     * Launches nothing itself, so it runs in the caller's coroutine context and the caller picks
     * the dispatcher. Only IOException and Retrofit's HttpException are caught and turned into
     * onError; any other exception reaches the caller.
     */
    suspend fun uploadFile(file: File, name: GreetingType, listener: ResponseListener) {
        Logger.w("name : ${name.toApiString()}")
        Logger.w("file.name : ${file.name}")
        try {
            // The file goes out as a form part whose field name is the greeting type's API string
            // and whose filename is the local file name.
            val requestFile: RequestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
            val part = MultipartBody.Part.createFormData(name.toApiString(), file.name, requestFile)
            // Each of the four remaining form parts carries the literal text "upload".
            val greetingType =
                RequestBody.create("multipart/form-data".toMediaTypeOrNull(), "upload")
            val expirationDate =
                RequestBody.create("multipart/form-data".toMediaTypeOrNull(), "upload")
            val expirationHour =
                RequestBody.create("multipart/form-data".toMediaTypeOrNull(), "upload")
            val expirationMinutes =
                RequestBody.create("multipart/form-data".toMediaTypeOrNull(), "upload")
            val username = AccountPrefs.getUsername(context)
            val response = apiService.uploadFile(
                username,
                part,
                greetingType,
                expirationDate,
                expirationHour,
                expirationMinutes
            )
            Logger.w("uploadFile response : $response")
            // A successful response with a null body, or a failed one with a null error body,
            // calls neither callback; the error case passes the error body's string form.
            if (response.isSuccessful) {
                (response.body() as JSONObject?)?.let {
                    listener.onSuccess(it)
                }
            } else {
                response.errorBody()?.let {
                    listener.onError("$it")
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            listener.onError(e.message)
        } catch (e: HttpException) {
            e.printStackTrace()
            listener.onError(e.message)
        }
    }

    /**
     * Queues the request and returns at once; the result arrives later through the listener. The
     * username is the only parameter.
     */
    fun getVoiceMails(response: ResponseListener) {
        val apiClient = AddressUtils.getInstance(context)
        val params = mutableMapOf<String, String>()
        params["username"] = AccountPrefs.getUsername(context)
        // The null third argument means no extra fields; readVoiceMail is the only method here
        // that passes a map in that position.
        val request = ApiRequest(
            apiClient,
            ApiRequest.RequestType.GetVoiceMails,
            null,
            params,
            Response.Listener { jsonObject -> handleVoiceMailsResponse(response, jsonObject) },
            Response.ErrorListener { error -> handleVoiceMailsError(response, error) })
        apiClient.addRequest(request)
    }

    /**
     * The greeting is identified by the username plus the greeting type's API string.
     */
    fun deleteGreeting(greetingType: GreetingType, responseListener: ResponseListener) {
        val apiClient = AddressUtils.getInstance(context)
        val params = mutableMapOf<String, String>()
        params["username"] = AccountPrefs.getUsername(context)
        params["greetingType"] = greetingType.toApiString()
        val request = ApiRequest(
            apiClient,
            ApiRequest.RequestType.DeleteGreetings,
            null,
            params,
            Response.Listener { response -> handleGreetingResponse(responseListener, response) },
            Response.ErrorListener { error -> handleGreetingError(responseListener, error) })
        apiClient.addRequest(request)
    }

    /**
     * Sends only the voicemail id, without the username.
     */
    fun deleteVoiceMail(voicemailId: String, responseListener: ResponseListener) {
        val apiClient = AddressUtils.getInstance(context)
        val params = mutableMapOf<String, String>()
        params["voicemailId"] = voicemailId
        val request = ApiRequest(
            apiClient,
            ApiRequest.RequestType.DeleteVoiceMail,
            null,
            params,
            Response.Listener { response ->
                handleDeleteVoiceMailResponse(
                    responseListener,
                    response
                )
            },
            Response.ErrorListener { error -> handleDeleteVoiceMailError(responseListener, error) })
        apiClient.addRequest(request)
    }

    /**
     * Same request shape as getVoiceMails, with replies checked by the greetings handler pair.
     */
    fun getGreetings(response: ResponseListener) {
        val apiClient = AddressUtils.getInstance(context)
        val params = mutableMapOf<String, String>()
        params["username"] = AccountPrefs.getUsername(context)
        val request = ApiRequest(
            apiClient,
            ApiRequest.RequestType.GetGreetings,
            null,
            params,
            Response.Listener { jsonObject -> handleGreetingsResponse(response, jsonObject) },
            Response.ErrorListener { error -> handleGreetingsError(response, error) })
        apiClient.addRequest(request)
    }

    /**
     * Username and id go in the map named pathParams; the map in the third position holds read set
     * to "true".
     */
    fun readVoiceMail(voicemailId: String, responseListener: ResponseListener) {
        val apiClient = AddressUtils.getInstance(context)
        val pathParams = mutableMapOf<String, String>()
        pathParams["username"] = AccountPrefs.getUsername(context)
        pathParams["voicemailId"] = voicemailId

        val bodyParams = mutableMapOf<String, String>()
        bodyParams["read"] = "true"

        val request = ApiRequest(
            apiClient,
            ApiRequest.RequestType.ReadVoiceMail,
            bodyParams,
            pathParams,
            Response.Listener { response ->
                handleReadVoiceMailResponse(
                    responseListener,
                    response
                )
            },
            Response.ErrorListener { error -> handleReadVoiceMailError(responseListener, error) })
        apiClient.addRequest(request)
    }

    /**
     * Returns the launched Job at once while the work runs on IO. The local name is the greeting
     * type's API string plus .m4a in the greetings directory, so each greeting type maps to one
     * fixed file name.
     */
    fun downloadGreeting(greetingType: GreetingType, responseListener: ResponseListener): Job {
        return coroutineScope.launch {
            val queryParams = mutableMapOf<String, String>()
            queryParams["username"] = AccountPrefs.getUsername(context)
            queryParams["greetingType"] = greetingType.toApiString()

            // Both maps hold the same two entries, and buildFullUrl receives both.
            val bodyParams = HashMap<String, String>()
            bodyParams["username"] = AccountPrefs.getUsername(context)
            bodyParams["greetingType"] = greetingType.toApiString()
            val urlG = ApiRequest.buildFullUrl(
                context,
                ApiRequest.RequestType.DownloadGreetings,
                queryParams,
                bodyParams
            )
            val directory = StorageDirs.getGreetingsDirectory()
            var filename = greetingType.toApiString() + ".m4a"
            // The File sits in an AtomicReference so every helper block shares one holder, whose
            // File may be swapped while the name is being shortened.
            val file = AtomicReference<File?>(File(directory, filename))
            // An existing file is handed to DownloadGreetingDeleteFile first; if it is still
            // present afterwards, the creation loop below does not run.
            if (file.get()!!.exists()) {
                withContext(Dispatchers.IO, DownloadGreetingDeleteFile(file, responseListener))
            }
            // Repeats until the referenced file exists. Example: a five-character name such as
            // a.m4a shrinks by two per failure to a.m, then a. One more failure then reports
            // through DownloadGreetingFailure and ends the coroutine. A two-character name drops a
            // single character, so the last attempt before giving up uses a one-character name.
            while (!file.get()!!.exists()) {
                try {
                    withContext(Dispatchers.IO, DownloadGreetingCreateFile(file))
                } catch (e: IOException) {
                    Logger.d("$e, fileName = $filename")

                    // Shorten the file name and try to create the file again
                    if (filename.length > 2) {
                        filename = filename.substring(0, filename.length - 2)
                    } else if (filename.length == 2) {
                        filename = filename.substring(0, filename.length - 1)
                    } else {
                        withContext(Dispatchers.Main, DownloadGreetingFailure(responseListener, e))
                        return@launch
                    }

                    file.set(File(directory, filename))
                }
            }
            // Any exception from here on, such as a malformed URL or a network failure, deletes
            // the reserved file and reports through DownloadGreetingFailure.
            try {
                val url = URL(urlG)
                val appToken = AddressUtils.getInstance(context).appToken
                val connection =
                    FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
                connection.requestMethod = "GET"
                connection.setRequestProperty(
                    "User-Agent",
                    AddressUtils.getUserAgent(context)
                )
                // The app token from the AddressUtils instance is sent as a header on this raw
                // connection, since it does not go through ApiRequest.
                connection.setRequestProperty("X-frSIP-App-Token", appToken)
                connection.useCaches = false
                // Both timeouts are in milliseconds, so 150000 allows 150 seconds to connect and
                // 150 seconds for each read.
                connection.connectTimeout = 150000
                connection.readTimeout = 150000

                // Reading responseCode sends the request and waits for the status line.
                val responseCode = connection.responseCode.also { Logger.d("%s - %s", it.toString(), connection.responseMessage) }

                when (responseCode) {
                    // A rejected token shows the toast helper on main, broadcasts the sign-out
                    // intent inside the app, removes the reserved empty file, then reports through
                    // DownloadGreetingUnauthorized.
                    401 -> {
                        withContext(Dispatchers.Main, DownloadGreetingTokenExpiredToast(this@VoiceMailRepository))
                        val intent = Intent("com.welsanor.frsiplibrary.application.frsipapplication.AUTOMATIC_SIGN_OUT_BROADCAST")
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                        file.get()!!.delete()
                        withContext(Dispatchers.Main, DownloadGreetingUnauthorized(responseListener))
                    }
                    // Not found: the reserved file is removed so no empty greeting is left behind.
                    404 -> {
                        file.get()!!.delete()
                        withContext(Dispatchers.Main, DownloadGreetingNotFound(responseListener))
                    }
                    else -> {
                        // Every other status lands here. For other codes of 400 and above,
                        // HttpURLConnection's getInputStream throws IOException, which the catch
                        // below handles by deleting the file and reporting failure. A null stream
                        // keeps the reserved file and runs only the empty-response helper.
                        if (connection.inputStream == null) {
                            withContext(Dispatchers.Main, DownloadGreetingEmptyError(responseListener))
                        } else {
                            Logger.d("contentLength: ${connection.contentLength}, filename: ${file.get()!!.name}")

                            // Both streams are closed by use even if a read or write throws. read
                            // returns -1 at end of stream, which ends the loop, and each pass
                            // writes only the readBytes actually filled in the 8192-byte buffer.
                            connection.inputStream.use { inputStream ->
                                BufferedOutputStream(FileOutputStream(file.get())).use { outputStream ->
                                    val buffer = ByteArray(8192)
                                    var readBytes = inputStream.read(buffer)
                                    while (readBytes >= 0) {
                                        outputStream.write(buffer, 0, readBytes)
                                        readBytes = inputStream.read(buffer)
                                    }
                                }
                            }
                            // Runs only after both streams are closed, so the listener is given a
                            // fully flushed file.
                            withContext(Dispatchers.Main, DownloadGreetingSuccess(responseListener, file))
                            Logger.d("Finish success")
                        }
                    }
                }

            } catch (exception: Exception) {
                exception.printStackTrace()
                Logger.e(exception, "exception occurred")
                file.get()!!.delete()
                withContext(Dispatchers.Main, DownloadGreetingFailure(responseListener, exception))
            }
        }
    }

    /**
     * Follows the same flow as downloadGreeting, but existing files are kept. The id plus .mp3 in
     * the voicemail directory gets a counter suffix when that name is taken, and DownloadVoiceMail
     * helpers report the outcome.
     */
    fun downloadVoiceMail(voiceMail: VoiceMail, responseListener: ResponseListener): Job {
        return coroutineScope.launch {
            val queryParams = mutableMapOf<String, String>()
            queryParams["username"] = AccountPrefs.getUsername(context)
            queryParams["voicemailId"] = voiceMail.id

            val bodyParams = HashMap<String, String>()
            bodyParams["username"] = AccountPrefs.getUsername(context)
            bodyParams["voicemailId"] = voiceMail.id
            val urlG = ApiRequest.buildFullUrl(
                context,
                ApiRequest.RequestType.DownloadVoiceMail,
                queryParams,
                bodyParams
            )
            val directory = StorageDirs.getVoiceMailDirectory()
            val filename = voiceMail.id + ".mp3"
            val file = AtomicReference<File?>(File(directory, filename))
            var tempFilename = filename
            var tempFilenameCount = 0
            // Append a counter to the name until it does not clash with an existing file
            while (file.get()!!.exists()) {
                // The name is rebuilt from the original each time, keeping only the first and last
                // dot-separated pieces. Example: id 42 gives 42.mp3; if that exists, the next try
                // is 42_ plus AppUtils.twoDigits(1) plus .mp3. The counter keeps rising until a
                // free name is found. An id a.b would become a_ plus the counter plus .mp3.
                val tempFilenames = filename.split(Regex("\\.")).toTypedArray()
                tempFilename =
                    tempFilenames[0] + "_" + AppUtils.twoDigits(++tempFilenameCount) + "." + tempFilenames[tempFilenames.size - 1]
                file.set(File(directory, tempFilename))
            }
            // If creation fails, shortening starts from the counter-suffixed name and cuts into
            // the extension first, with the same length rules as in downloadGreeting.
            while (!file.get()!!.exists()) {
                try {
                    withContext(Dispatchers.IO, DownloadVoiceMailCreateFile(file))
                } catch (e: IOException) {
                    Logger.d("$e, fileName = $tempFilename")

                    // Shorten the file name and try to create the file again
                    if (tempFilename.length > 2) {
                        tempFilename = tempFilename.substring(0, tempFilename.length - 2)
                    } else if (tempFilename.length == 2) {
                        tempFilename = tempFilename.substring(0, tempFilename.length - 1)
                    } else {
                        withContext(Dispatchers.Main, DownloadVoiceMailFailure(responseListener, e))
                        return@launch
                    }

                    file.set(File(directory, tempFilename))
                }
            }
            // From here the steps match downloadGreeting exactly: same headers, 150-second
            // timeouts and status handling, with only the reporting helpers differing.
            try {
                val url = URL(urlG)
                val appToken = AddressUtils.getInstance(context).appToken
                val connection =
                    FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
                connection.requestMethod = "GET"
                connection.setRequestProperty(
                    "User-Agent",
                    AddressUtils.getUserAgent(context)
                )
                connection.setRequestProperty("X-frSIP-App-Token", appToken)
                connection.useCaches = false
                connection.connectTimeout = 150000
                connection.readTimeout = 150000

                val responseCode = connection.responseCode.also { Logger.d("%s - %s", it.toString(), connection.responseMessage) }

                when (responseCode) {
                    // Same sign-out sequence as for greetings: toast, local broadcast, file
                    // removal, then the unauthorized callback.
                    401 -> {
                        withContext(Dispatchers.Main, DownloadVoiceMailTokenExpiredToast(this@VoiceMailRepository))
                        val intent = Intent("com.welsanor.frsiplibrary.application.frsipapplication.AUTOMATIC_SIGN_OUT_BROADCAST")
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                        file.get()!!.delete()
                        withContext(Dispatchers.Main, DownloadVoiceMailUnauthorized(responseListener))
                    }
                    // The reserved file is removed so a missing voicemail leaves no empty local
                    // copy.
                    404 -> {
                        file.get()!!.delete()
                        withContext(Dispatchers.Main, DownloadVoiceMailNotFound(responseListener))
                    }
                    else -> {
                        // As in downloadGreeting, error codes other than 401 and 404 make
                        // getInputStream throw, so they end in the catch branch below.
                        if (connection.inputStream == null) {
                            withContext(Dispatchers.Main, DownloadVoiceMailEmptyError(responseListener))
                        } else {
                            Logger.d("contentLength: ${connection.contentLength}, filename: ${file.get()!!.name}")

                            connection.inputStream.use { inputStream ->
                                BufferedOutputStream(FileOutputStream(file.get())).use { outputStream ->
                                    val buffer = ByteArray(8192)
                                    var readBytes = inputStream.read(buffer)
                                    while (readBytes >= 0) {
                                        outputStream.write(buffer, 0, readBytes)
                                        readBytes = inputStream.read(buffer)
                                    }
                                }
                            }
                            // Called after the copy loop and both use blocks finish, so the file
                            // passed on is complete.
                            withContext(Dispatchers.Main, DownloadVoiceMailSuccess(responseListener, file))
                            Logger.d("Finish success")
                        }
                    }
                }

            } catch (exception: Exception) {
                exception.printStackTrace()
                Logger.e(exception, "exception occurred")
                // Removes whatever was written, so a partial download never stays under the
                // reserved name.
                file.get()!!.delete()
                withContext(Dispatchers.Main, DownloadVoiceMailFailure(responseListener, exception))
            }
        }
    }
}

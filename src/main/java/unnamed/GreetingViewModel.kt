/*
 * Holds the voicemail greeting list for a screen and sends its server operations through
 * VoiceMailRepository. Building the model starts loadGreetings. The response is parsed into one
 * Greeting per GreetingType and published through greetingsData. Delete and upload report back
 * through listener callbacks and reload the list on success, so observers see fresh state after
 * each change. The loading flag goes up when an operation starts and comes down in whichever
 * listener callback runs.
 */
package unnamed

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welsanor.call.R
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

class GreetingViewModel(context: Application) : ViewModel() {
    private val app: Application = context
    private val greetings = MutableLiveData<List<Greeting>>()
    val greetingsData: LiveData<List<Greeting>> = greetings
    val loading = MutableLiveData<Boolean>()
    private val repository = VoiceMailRepository(context)
    /**
     * Raised by the uploadType setter; nothing in this class clears it.
     */
    val typeChanged = MutableLiveData(false)
    /**
     * Raised by the playType setter and cleared at the end of deleteGreetings.
     */
    val recordChanged = MutableLiveData(false)

    init {
        // The fetch starts as soon as the model is built, so observers of greetingsData get data
        // without an explicit call.
        loadGreetings()
    }

    var uploadType: GreetingType = GreetingType.BUSY
        set(value) {
            field = value
            typeChanged.value = true
        }

    var playType = GreetingType.BUSY
        set(value) {
            field = value
            recordChanged.value = true
        }

    /**
     * Removes the local copy named after the type's file key with an .mp3 extension; a missing
     * file is ignored.
     */
    private fun deleteGreetingFile(type: GreetingType) {
        val file = File(StorageDirs.getGreetingsDirectory(), "${type.fileKey()}.mp3")
        if (file.exists()) {
            file.delete()
        }
    }

     /**
      * On success the local copy is removed and the list reloaded, which raises loading again
      * until that fetch answers. On error only the flag is lowered and the message logged.
      */
     fun deleteGreetings(type: GreetingType) {
        loading.value = true
        viewModelScope.launch {
            repository.deleteGreeting(type, object : VoiceMailRepository.ResponseListener {
                override fun onSuccess(data: JSONObject) {
                    loading.value = false
                    Logger.log("deleteGreetings : success")
                    deleteGreetingFile(type)
                    loadGreetings()
                }

                override fun onError(message: String?) {
                    loading.value = false
                    Logger.log("onFailure : %s", message)
                }
            })
            // Cleared once deleteGreeting returns, independently of which listener method runs.
            recordChanged.value = false
        }
    }

    /**
     * Hands the "path" field of the server response to the caller's callback. On error the caller
     * is told first and a toast follows.
     */
    private fun downloadGreetings(type: GreetingType, callback: GreetingCallback) {
        loading.value = true
        viewModelScope.launch {
            repository.downloadGreeting(type, object : VoiceMailRepository.ResponseListener {
                override fun onSuccess(data: JSONObject) {
                    loading.value = false
                    val path = data.optString("path")
                    Logger.d(" Download Success File path: %s", path)
                    callback.onSuccess(path!!)
                }

                override fun onError(message: String?) {
                    loading.value = false
                    callback.onFailure(message!!)
                    Toast.makeText(app, "Error Downloading Greetings", Toast.LENGTH_SHORT).show()
                }

            })
        }
    }


    fun uploadGreetings(file: File, greetingType: GreetingType, deleteAfterUpload: Boolean = false) {
        loading.value = true
        val length = file.length()
        // Integer division truncates at each step, e.g. 1,500,000 bytes gives 1464 KB and then 1
        // MB.
        val length1 = length / 1024
        val length2 = length1 / 1024
        Logger.d("File size : %s", length)
        Logger.d("File size in KB : %s", length1)
        Logger.d("File size in MB : %s", length2)
        viewModelScope.launch {
            Logger.d("File size : %s", file.length())
            Logger.d("File size in KB : %s", file.length() / 1024)
            Logger.d(
                "File size in MB : %s",
                file.length() / 1024 / 1024
            )
            repository.uploadFile(file, greetingType, object : VoiceMailRepository.ResponseListener {
                override fun onError(message: String?) {
                    loading.value = false
                    Logger.log("ErrorMsg: %s", message)
                    Toast.makeText(app, "Error Upload Greetings", Toast.LENGTH_SHORT).show()
                    // With deleteAfterUpload set, the file is removed on both outcomes, so the
                    // caller must not reuse it afterwards.
                    if (deleteAfterUpload) file.delete()
                }

                override fun onSuccess(it: JSONObject) {
                    loading.value = false
                    Logger.log(" Upload Success File path:")
                    Logger.log(" Upload Success : %s", it)
                    loadGreetings()
                    if (deleteAfterUpload) file.delete()
                }

            })
        }
    }

   /**
    * Unlike the other operations, this one raises loading inside the coroutine. On error the
    * previously published list stays as it was.
    */
   fun loadGreetings() {
        viewModelScope.launch {
            loading.value = true
            repository.getGreetings(object : VoiceMailRepository.ResponseListener {
                override fun onSuccess(data: JSONObject) {
                    loading.value = false
                    // Expects a "data" array in the response; getJSONArray throws JSONException if
                    // it is missing.
                    Logger.d("getGreetings Data : %s", data.getJSONArray("data"))
                    val jsonArray = data.getJSONArray("data")
                    greetings.value = parseGreetings(jsonArray)
                }

                override fun onError(message: String?) {
                    loading.value = false
                }
            })
        }
    }


    interface GreetingCallback {
        fun onSuccess(path: String)
        fun onFailure(message: String)
    }

    /**
     * Builds exactly one Greeting per GreetingType in enum order, so list positions map to types.
     * A type is enabled, with its text set to the filename, when any server entry's "filename"
     * equals its file key. For example, an array holding only the busy key enables only the BUSY
     * entry, and the rest keep what the Greeting constructor gives them.
     */
    private fun parseGreetings(array: JSONArray): List<Greeting> {
        val list = mutableListOf<Greeting>()
        GreetingType.values().forEach { type ->
            val greeting = Greeting(type)
            for (i in 0 until array.length()) {
                val o = array.getJSONObject(i)
                if (o.optString("filename") == greeting.greetingType.fileKey()) {
                    greeting.text = o.optString("filename")
                    greeting.enabled = true
                }
            }
            list.add(greeting)
        }
        return list
    }

    /**
     * Requires a loaded list and an index inside it, counted in the order parseGreetings built.
     */
    fun downloadGreetingAt(index: Int, response: GreetingCallback) {
        val greeting = greetings.value?.get(index)!!
        downloadGreetings(greeting.greetingType, response)
    }

    private fun greetingPath(s: String) = File(StorageDirs.getGreetingsDirectory(), "$s.wav").path

    /**
     * Builds the local .wav path for the type at index and hands it to onSuccess without touching
     * the file system.
     */
    fun openGreetingAt(index: Int, response: GreetingCallback) {
        val greeting = greetings.value?.get(index)!!
        val s = greetingPath(greeting.greetingType.fileKey())
        when {
            s == "" -> {
                Logger.d("Path empty")
                response.onFailure(app.getString(R.string.file_path_error))
            }

            else -> response.onSuccess(s)
        }
    }
}

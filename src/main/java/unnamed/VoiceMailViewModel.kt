/*
 * Holds the voicemail list and the user's selection as LiveData, loads both through
 * VoiceMailRepository, and keeps a loading flag that each request sets on start and clears in its
 * callbacks. Opening a voicemail checks the voicemail directory for "<id>.mp3": if the file is
 * there, its path is returned at once; if not, the file is downloaded and an unread item is marked
 * read before its path is handed back. Bulk delete and mark-read join the selected ids with
 * commas, then on success clear the selection, reset hasSelection and reload. Positions index the
 * current list and stay valid only until a reload replaces it.
 */
package unnamed

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File

class VoiceMailViewModel(private val application: Application) : ViewModel() {
    /**
     * Item flags are changed on the objects in place without setting a new value, so those changes
     * alone do not notify observers.
     */
    private val mutableVoicemails = MutableLiveData<MutableList<VoiceMail>>()
    val voicemails: LiveData<MutableList<VoiceMail>> = mutableVoicemails

    private val mutableSelected = MutableLiveData<MutableList<VoiceMail>>()
    val selected: LiveData<MutableList<VoiceMail>> = mutableSelected

    val loading = MutableLiveData<Boolean>()

    private val repository = VoiceMailRepository(application)

    /**
     * toggleSelection sets this from the size of the selected list; bulk delete and mark-read
     * reset it to false on success.
     */
    var hasSelection = MutableLiveData(false)

    init {
        loadVoiceMails()
        // Starts as an empty list; toggleSelection and deleteVoicemails later dereference it with
        // !!.
        mutableSelected.value = ArrayList()
    }

    /**
     * Uses the same comma-joined string sent to the server, so "12, 15" removes 12.mp3 and 15.mp3;
     * ids with no file are skipped.
     */
    private fun deleteLocalFiles(s: String) {
        val voiceMailDir = StorageDirs.getVoiceMailDirectory()
        val ids = s.split(",").map { it.trim() }
        ids.forEach {
            val voiceMailFile = File(voiceMailDir, "$it.mp3")
            if (voiceMailFile.exists()) {
                voiceMailFile.delete()
            }
        }
    }

    fun deleteVoicemails() {
        loading.value = true
        viewModelScope.launch {
            // Selecting ids 12 and 15 gives "12,15"; with nothing selected, the string is empty.
            val s = mutableSelected.value!!.joinToString(",") { it.id }
            repository.deleteVoiceMail(s, object : VoiceMailRepository.ResponseListener {
                override fun onError(message: String?) {
                    loading.value = false
                    Logger.d("onFailure : %s", message)
                }

                override fun onSuccess(data: JSONObject) {
                    loading.value = false
                    // s was captured before this call, so emptying the selection does not change
                    // which files are deleted.
                    clearSelection()
                    // Delete the local files here too
                    deleteLocalFiles(s)
                    hasSelection.value = false
                    loadVoiceMails()
                }
            })
        }
    }

    /**
     * Returns the file's path, or an empty string when the file is absent; callers treat the empty
     * result as "not downloaded".
     */
    private fun getLocalPath(voiceMail: VoiceMail): String {
        val voiceMailDir = StorageDirs.getVoiceMailDirectory()
        val filename = voiceMail.id + ".mp3"
        val voiceMailFile = File(voiceMailDir, filename)
        return if (voiceMailFile.exists()) {
            return voiceMailFile.path
        } else {
            ""
        }
    }

    /**
     * Does nothing when the list is not loaded; otherwise the listener gets exactly one callback,
     * which carries either the path or an error.
     */
    private fun downloadVoiceMail(position: Int, listener: VoiceMailCallback) {
        loading.value = true
        viewModelScope.launch {
            val voiceMail = getVoicemail(position)
            voiceMail?.let {
                repository.downloadVoiceMail(it, object : VoiceMailRepository.ResponseListener {
                    override fun onError(message: String?) {
                        loading.value = false
                        // A failed download clears the item's downloaded flag, so the next open
                        // tries again.
                        setDownloaded(position, false)

                        Toast.makeText(
                            application,
                            "Error Downloading Voicemail",
                            Toast.LENGTH_SHORT
                        ).show()
                        listener.onError("Error Downloading Voicemail")
                    }

                    override fun onSuccess(data: JSONObject) {
                        loading.value = false
                        // optString gives an empty string when "path" is absent; setLocalPath then
                        // ignores it, but the previous line has already flagged the item as
                        // downloaded.
                        val localPath = data.optString("path")
                        Logger.d(" Download Success File path: %s", localPath)

                        // Update the voicemail with downloaded info
                        setDownloaded(position, true)
                        setLocalPath(position, localPath)

                        // Mark it as Read
                        if (it.isRead()) {
                            // If its already read just return path to play it
                            listener.onSuccess(localPath)
                        } else {
                            // Else Mark as Read and on Success Return path
                            readVoicemail(it.id, object : VoiceMailCallback {
                                // A failure to mark the item read does not stop playback, because
                                // the file is already on disk.
                                override fun onError(message: String) {
                                    Logger.d("error Marking Read Voicemail")
                                    // Just return localPath as is downloaded to be played
                                    listener.onSuccess(localPath)
                                }

                                override fun onSuccess(message: String) {
                                    // Update the Read status to Read.
                                    val list = mutableVoicemails.value
                                    // Looks up the item by position in whatever list is current
                                    // when the read request returns.
                                    val item = list?.get(position)
                                    item?.apply {
                                        setRead(true)
                                    }
                                    // Return the downloaded audio path
                                    listener.onSuccess(localPath)
                                }
                            })
                        }
                    }
                })
            }
        }
    }

    /**
     * Runs synchronously when the file exists and asynchronously through the download path
     * otherwise; if no list is loaded, no callback fires.
     */
    fun openVoicemail(position: Int, response: VoiceMailCallback) {
        val voiceMail = getVoicemail(position)
        voiceMail?.apply {
            // Checking if already downloaded
            val localPath = getLocalPath(this)
            if (localPath == "") {
                // If localPath is empty return empty and start downloading
                Logger.d("Voicemail NOT Downloaded Beginning Download")
                downloadVoiceMail(position, response)

            } else {
                // If file exists return the localPath
                setLocalPath(position, getLocalPath(this))
                response.onSuccess(localPath)
            }
        }
    }

    /**
     * Both outcomes pass an empty message, and the only caller ignores its content.
     */
    private fun readVoicemail(id: String, listener: VoiceMailCallback) {
        loading.value = true
        viewModelScope.launch {
            repository.readVoiceMail(id, object : VoiceMailRepository.ResponseListener {
                override fun onError(message: String?) {
                    loading.value = false
                    Toast.makeText(application, "Error Reading Voicemail", Toast.LENGTH_SHORT)
                        .show()
                    listener.onError("")
                }

                override fun onSuccess(data: JSONObject) {
                    loading.value = false
                    Logger.d("Read Voicemail Success data")
                    listener.onSuccess("")
                }
            })
        }
    }

    /**
     * The list must not be null; the ids are comma-joined the same way as in deleteVoicemails.
     */
    fun readVoicemails(list: List<VoiceMail>?) {
        loading.value = true
        viewModelScope.launch {
            val s = list!!.joinToString(",") { it.id }
            repository.readVoiceMail(s, object : VoiceMailRepository.ResponseListener {
                override fun onError(message: String?) {
                    loading.value = false
                    Logger.d("onFailure : %s", message)
                }

                override fun onSuccess(data: JSONObject) {
                    loading.value = false
                    clearSelection()
                    hasSelection.value = false
                    loadVoiceMails()
                }
            })
        }
    }

    /**
     * Ignores an empty path; a non-empty one also marks the item downloaded.
     */
    private fun setLocalPath(position: Int, localPath: String) {
        if (localPath != "") {
            mutableVoicemails.value?.get(position)?.setLocalPath(localPath)
            mutableVoicemails.value?.get(position)?.setDownloaded(true)
        }
    }

    /**
     * Flags every unselected item and appends only items not already in the selected list, so
     * calling it twice adds no duplicates.
     */
    fun selectAll() {
        mutableVoicemails.value?.filter { !it.isSelected() }?.forEach {
            it.setSelected(true)
        }
        if (voicemails.value != null) {
            mutableSelected.value?.apply { addAll(voicemails.value!!.filter { it !in this }) }
        }
    }

    /**
     * Membership uses VoiceMail equality, so a second toggle at the same position removes the item
     * it added.
     */
    fun toggleSelection(position: Int) {
        Logger.d("selectVoiceMail : %s", position)
        val voiceMail = getVoicemail(position)
        voiceMail?.apply {
            if (mutableSelected.value != null && mutableSelected.value!!.contains(this)) {
                mutableSelected.value!!.remove(this)
                mutableVoicemails.value?.get(position)?.setSelected(false)
            } else {
                mutableSelected.value?.add(this)
                mutableVoicemails.value?.get(position)?.setSelected(true)
            }
        }
        // Throws if the selected list was never set, but init always sets it.
        hasSelection.value = mutableSelected.value!!.size > 0
    }

    /**
     * Leaves hasSelection untouched; the callers that need it reset it themselves.
     */
    fun clearSelection() {
        // Set all the selected objects to false
        mutableVoicemails.value?.filter { it.isSelected() }?.forEach {
            it.setSelected(false)
        }
        // Empty the selected array
        mutableSelected.value?.clear()
    }

    /**
     * Updates the isDownloaded flags based on whether the voicemail file exists locally.
     */
    private fun updateDownloadedFlags(list: List<VoiceMail>): List<VoiceMail> {
        // Performs one file-existence check per item, against the same "<id>.mp3" name that
        // openVoicemail uses.
        for (voiceMail in list) {
            voiceMail.setDownloaded(getLocalPath(voiceMail) != "")
        }
        return list
    }

    /**
     * Callback for the result of a voicemail operation.
     */
    interface VoiceMailCallback {
        fun onSuccess(message: String)

        fun onError(message: String)
    }

    /**
     * Returns null while no list is loaded; an out-of-range position throws, as List.get does.
     */
    private fun getVoicemail(position: Int) = mutableVoicemails.value?.get(position)

    /**
     * The reloaded items are new objects, so the callers clear the selection before reloading to
     * keep it from pointing at replaced items.
     */
    fun loadVoiceMails() {
        viewModelScope.launch {
            loading.value = true
            repository.getVoiceMails(object : VoiceMailRepository.ResponseListener {
                override fun onSuccess(data: JSONObject) {
                    loading.value = false
                    // The instance exists only to call parseList.
                    val parser = VoiceMail("")
                    // Throws JSONException if the response has no "list" array; loading has
                    // already been cleared by then.
                    val jsonArray = data.getJSONArray("list")
                    val list = parser.parseList(jsonArray)
                    mutableVoicemails.value = updateDownloadedFlags(list).toMutableList()
                }

                override fun onError(message: String?) {
                    loading.value = false
                }
            })
        }
    }

    /**
     * The only public way for callers to change an item's downloaded flag by position.
     */
    fun setDownloaded(position: Int, isDownloaded: Boolean) {
        mutableVoicemails.value?.get(position)?.setDownloaded(isDownloaded)
    }
}

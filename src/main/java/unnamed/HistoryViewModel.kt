/*
 * Exposes the call log of the current extension as a list of rows, filtered by a type value and
 * refreshed whenever that value changes, along with an edit-mode flag. The owner extension is read
 * once at construction and passed to every repository query and bulk delete. Deletions run as
 * coroutines in the view model's scope, and the list updates through the repository's LiveData.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * The call history list: all calls or only the missed ones (type 0 or 1), edit mode, delete one or all.
 */
class HistoryViewModel(application: Application, private val repository: CallLogRepository) : AndroidViewModel(application) {
    /**
     * Fixed for the life of the view model, so every query and bulk delete uses this extension.
     */
    private val owner = AccountInfo.getExtension(application, DeviceUtils.isAttendant())
    private val type = MutableLiveData(0)
    val editMode = MutableLiveData(false)
    val emptyMessage: LiveData<String> = MutableLiveData("")
    /**
     * switchMap swaps to a new repository query on each type change; type 0 keeps every log, and
     * any other value keeps only logs whose callStatus is exactly "Missed".
     */
    val items: LiveData<List<CallHistoryItem>> = type.switchMap { type ->
        repository.getCallLogs(owner, HISTORY_LIMIT).map { logs ->
            logs.filter { type == 0 || it.callStatus == "Missed" }.map { CallHistoryItem(it) }
        }
    }

    fun filterByType(type: Int) {
        this.type.value = type
    }

    fun setEditMode(editing: Boolean) {
        editMode.value = editing
    }

    /**
     * Deletes the log with this id rather than marking a selection.
     */
    fun selectItem(id: String) {
        viewModelScope.launch { repository.deleteCallLogById(id) }
    }

    fun deleteAll() {
        viewModelScope.launch { repository.clearAllCallLogs(owner) }
        // Edit mode ends at once, without waiting for the launched clear to finish.
        editMode.value = false
    }

    companion object {
        const val HISTORY_LIMIT = 100
    }
}

/**
 * Ignores modelClass and always builds a HistoryViewModel.
 */
class HistoryViewModelFactory(private val application: Application, private val repository: CallLogRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = HistoryViewModel(application, repository) as T
}

/*
 * Tracks a loading, success or error state as LiveData flags for contact screens and feeds
 * repository Resource results into it. processResponse maps a result's status to one of the show
 * methods, records the error on failure, then hands the result to the caller's callback.
 */
package unnamed

import android.content.Context
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

open class BaseContactViewModel : ViewModel {

    private val contactsRepository: ContactsDataSource
    private val loadingVisible = MutableLiveData<Boolean>()
    private val errorVisible = MutableLiveData<Boolean>()
    private val errorMessage = MutableLiveData<WorkerUpdate>()
    private val successVisible = MutableLiveData<Boolean>()
    private val appContext: Context

    constructor(contactsRepository : ContactsDataSource) {
        this.contactsRepository = contactsRepository
        this.appContext = contactsRepository.context
    }

    /**
     * Each show method sets all three flags, so exactly one is true afterwards; they write
     * LiveData.value, so they must run on the main thread.
     */
    fun showError() {
        loadingVisible.value = false
        successVisible.value = false
        errorVisible.value = true
    }

    fun showLoading() {
        loadingVisible.value = true
        successVisible.value = false
        errorVisible.value = false
    }

    fun showSuccess() {
        loadingVisible.value = false
        successVisible.value = true
        errorVisible.value = false
    }

    fun loadAvatar(imageView: ImageView, user: String, withDrawable: Boolean, ph : Int) {
        contactsRepository.getSmallAvatar(imageView, user, withDrawable, ph)
    }

    open fun getContext(): Context {
        return appContext
    }

    fun getErrorMessage(): LiveData<WorkerUpdate> {
        return errorMessage
    }

    fun getLoadingVisible(): LiveData<Boolean> {
        return loadingVisible
    }

    fun getErrorVisible(): LiveData<Boolean> {
        return errorVisible
    }

    open fun <E> processResponse(result: Resource<E>, process: (Resource<E>) -> Unit) {
        // viewModelScope runs on the main dispatcher, so the value setters below are allowed here,
        // and the work is cancelled when the view model is cleared.
        viewModelScope.launch {
            when (result.status) {
                Resource.Status.LOADING -> showLoading()
                Resource.Status.SUCCESS -> showSuccess()
                Resource.Status.ERROR -> {
                    showError()
                    // errorMessage is set only on ERROR, so after a later success it still holds
                    // the last error.
                    errorMessage.value = result.error
                }
            }
            process(result)
        }

    }

}

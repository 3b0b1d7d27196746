package unnamed

import androidx.lifecycle.MutableLiveData

/**
 * State shared by the contact screens: a favourite change in progress and the messages to show.
 */
object AppState {
    private val favoriteInProgress = MutableLiveData<Boolean>()
    private val snackbarMessage = MutableLiveData<Event<Int>>()

    private var addingFavorite: Boolean? = null

    @JvmStatic
    fun getFavoriteInProgress(): MutableLiveData<Boolean> = favoriteInProgress

    /** True while adding a favourite, false while removing one, null when unknown. */
    @JvmStatic
    fun getAddingFavorite(): Boolean? = addingFavorite

    @JvmStatic
    fun getSnackbarMessage(): MutableLiveData<Event<Int>> = snackbarMessage
}

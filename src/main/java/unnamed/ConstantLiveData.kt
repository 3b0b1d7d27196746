package unnamed

import androidx.lifecycle.LiveData

/** LiveData that always holds the one value it was given. */
class ConstantLiveData<T>(value: T) : LiveData<T>(value)

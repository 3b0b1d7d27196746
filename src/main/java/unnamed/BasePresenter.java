package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * A presenter that a view starts when it shows.
 */
public abstract class BasePresenter {

    public abstract void start();

    /**
     * The context its coroutines run in: the main thread, under a job of their own.
     */
    protected CoroutineContext baseCoroutineContext() {
        return Dispatchers.getMain().plus(SupervisorKt.SupervisorJob((kotlinx.coroutines.Job) null));
    }
}

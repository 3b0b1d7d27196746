/*
 * Callback that turns a completed result into a follow-up Task and may throw.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

public interface Continuation2<TResult, TContinuationResult> {
    Task<TContinuationResult> continueWith(TResult result) throws Exception;
}

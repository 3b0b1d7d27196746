/*
 * Runs a result callback on a given executor once a listenable future completes. addCallback
 * registers a FutureCallbackRunner as the future's listener. The runner reads the outcome through
 * getDone and calls exactly one of onFailure or onSuccess.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public final class FutureCallbacks extends FuturesBase {

    public static <V> void addCallback(ListenableFuture<V> future, ResultCallback<? super V> callback, Executor executor) {
        Checks.checkNotNull(callback);
        future.addListener(new FutureCallbackRunner<>(future, callback), executor);
    }

    public static <V> V getDone(Future<V> future) throws ExecutionException {
        // Calling this on an unfinished future fails the state check instead of blocking.
        Checks.checkState(future.isDone(), "Future was expected to be done: %s", future);
        return FutureValues.getResult(future);
    }

    public static final class FutureCallbackRunner<V> implements Runnable {
        public final Future<V> future;
        public final ResultCallback<? super V> callback;

        public FutureCallbackRunner(Future<V> future, ResultCallback<? super V> callback) {
            this.future = future;
            this.callback = callback;
        }

        @Override
        public void run() {
            Future<V> future = this.future;
            // A FailableFuture that reports a failure is handled directly, without going through
            // getDone.
            if (future instanceof FailableFuture) {
                Throwable failure = FailableFutures.getFailure((FailableFuture) future);
                if (failure != null) {
                    this.callback.onFailure(failure);
                    return;
                }
            }
            V done;
            try {
                done = FutureCallbacks.getDone(this.future);
            } catch (ExecutionException e) {
                // The cause is unwrapped, so the callback sees the task's own exception rather
                // than the ExecutionException wrapper.
                this.callback.onFailure(e.getCause());
                return;
            } catch (RuntimeException | Error e2) {
                // Runtime exceptions and errors thrown while reading the result are also reported
                // as failures.
                this.callback.onFailure(e2);
                return;
            }
            this.callback.onSuccess(done);
        }

        @Override
        public String toString() {
            return ToStringHelper.of(this).add(this.callback).toString();
        }
    }
}

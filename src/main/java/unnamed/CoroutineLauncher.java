/*
 * Starts a suspend lambda with receiver r at once, with its result going to continuation.
 */
package unnamed;

public final class CoroutineLauncher {
    public static final <R, T> void startCoroutine(Function2<? super R, ? super Continuation<? super T>, ? extends Object> function2, R r, Continuation<? super T> continuation) {
        Intrinsics.checkNotNullParameter(function2, "<this>");
        Intrinsics.checkNotNullParameter(continuation, "completion");
        // The coroutine is created suspended, wrapped by the interceptor of the continuation's
        // context, then resumed with Unit so that it runs its first step.
        Continuation intercepted = CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createCoroutineUnintercepted(function2, r, continuation));
        Result.Companion companion = Result.Companion;
        intercepted.resumeWith(Result.constructorImpl(Unit.INSTANCE));
    }
}

/*
 * Deferred built on AbstractCoroutine with its parent job initialized. getCompleted casts the
 * result of I(), and await passes its continuation through await_suspend_impl to o(...) and
 * returns that value as is.
 */
package unnamed;

public class DeferredValue<T> extends AbstractCoroutine< T >
        implements Deferred< T >{
    public DeferredValue(CoroutineContext context, boolean active) {
        super(context, /* initParentJob = */ true, active);
    }

    @Override
    public T getCompleted() {
        return (T) I();
    }

    @Override
    public Object await(Continuation<? super T> inCt) {
        Object  x = await_suspend_impl(this,inCt);
        return x;

    }

    public static < T> Object await_suspend_impl(DeferredValue<T> goImpl,
                                     Continuation< ? super T> inCt) {
        Object v = goImpl.o((Continuation) inCt);
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        return v;
    }
}

/*
 * A view model base that acts as a coroutine scope tied to one parent job. Two contexts, each
 * built only on first read, combine that job with different dispatchers. mainScope is the scope's
 * own context, and ioScope sits alongside it. On ON_DESTROY the shared parent job is cancelled.
 */
package com.welsanor.virtualmeeting.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import unnamed.CoroutineContext;
import unnamed.CoroutineScope;
import unnamed.Dispatchers;
import unnamed.DefaultConstructorMarker;
import unnamed.Function0;
import unnamed.Intrinsics;
import unnamed.Job;
import unnamed.JobBuilder;
import unnamed.JobControl;
import unnamed.Lazy2;
import unnamed.LazyKt;
import unnamed.LifecycleListener;
import unnamed.ViewModelBase;

public abstract class BaseCoroutineViewModel
        extends ViewModelBase
        implements CoroutineScope, LifecycleListener {

    public final Job parentJob;
    public final Lazy2<CoroutineContext> mainScope;
    public final Lazy2<CoroutineContext> ioScope;

    @Override
    public CoroutineContext getCoroutineContext() {

        return (CoroutineContext) this.mainScope.getValue();

    }

    public BaseCoroutineViewModel(Job parentJob) {
        super();

        // parentJob must not be null. The mask-taking constructor creates a new job when the
        // caller does not supply one.
        Intrinsics.checkNotNullParameter(parentJob, "parentJob");

        this.parentJob = parentJob;
        Lazy2 lazyContext = LazyKt.lazy((Function0) (new Function0<CoroutineContext>() {
            @Override
            public final CoroutineContext invoke() {

                return (CoroutineContext) BaseCoroutineViewModel.this.parentJob.plus(Dispatchers.c());

            }

        }));

        this.mainScope = lazyContext;
        lazyContext = LazyKt.lazy((Function0) (new Function0<CoroutineContext>() {
            @Override
            public final CoroutineContext invoke() {

                return (CoroutineContext) BaseCoroutineViewModel.this.parentJob.plus(Dispatchers.b());

            }

        }));

        this.ioScope = lazyContext;

    }

    /**
     * This runs only if the object is registered as an observer of a Lifecycle. Without that,
     * nothing here cancels the job.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestory() {

        JobControl.cancel(this.parentJob, null, 1, (Object) null);

    }

    /**
     * When bit 1 of mask is set, the given parentJob is ignored and JobBuilder.newJob supplies a
     * new one. This is how the no-argument constructor gets its job.
     */
    public BaseCoroutineViewModel(Job parentJob, int mask, DefaultConstructorMarker marker) {

        this((mask & 1) != 0 ? JobBuilder.newJob((Job) null, 1, (Object) null) : parentJob);

    }

    public BaseCoroutineViewModel() {

        this((Job) null, 1, (DefaultConstructorMarker) null);

    }

    public static final Job access$getParentJob$p(BaseCoroutineViewModel model) {

        return model.parentJob;

    }

}

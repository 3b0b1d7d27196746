/*
 * A presenter base that is also a coroutine scope. Every context request is passed to one
 * CoroutineScopeImpl, which the constructor builds once from an optional parent job.
 */
package com.welsanor.virtualmeeting.base;

import com.welsanor.virtualmeeting.util.coroutine.CoroutineScopeImpl;

import unnamed.CoroutineContext;
import unnamed.CoroutineScope;
import unnamed.DefaultConstructorMarker;
import unnamed.Job;
import unnamed.MvpPresenter;
import unnamed.MvpView;

public abstract class BaseCoroutinePresenter<View extends MvpView<? extends MvpPresenter>>
        extends BasePresenter<View>
        implements CoroutineScope {

    public final CoroutineScopeImpl coroutineScope;

    @Override
    public CoroutineContext getCoroutineContext() {

        return this.coroutineScope.getCoroutineContext();

    }

    public BaseCoroutinePresenter(Job parentJob) {

        super();
        this.coroutineScope = new CoroutineScopeImpl(parentJob);

    }

    /**
     * When bit 1 of mask is set, parentJob counts as omitted and null is passed on. The
     * no-argument constructor uses mask 1, so its CoroutineScopeImpl receives null.
     */
    public BaseCoroutinePresenter(Job parentJob, int mask, DefaultConstructorMarker marker) {

        this((mask & 1) != 0 ? (Job) null : parentJob);

    }

    public BaseCoroutinePresenter() {

        this((Job) null, 1, (DefaultConstructorMarker) null);

    }

}

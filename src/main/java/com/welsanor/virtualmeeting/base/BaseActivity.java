/*
 * An activity base that is its own coroutine scope. One job, created by JobFactory the first time
 * it is read, is combined with the main dispatcher to form the scope's context. onDestroy cancels
 * that job, so coroutines launched from the activity stop with it.
 */
package com.welsanor.virtualmeeting.base;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.CancellationException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

public abstract class BaseActivity
        extends AppCompatActivity
        implements CoroutineScope {

    public final Lazy jobLazy = LazyKt.lazy(JobFactory.INSTANCE);

    public final Job getJob() {

        return (Job) (this.jobLazy.getValue());

    }

    @Override
    public CoroutineContext getCoroutineContext() {

        return (CoroutineContext) this.getJob().plus(Dispatchers.getMain());

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        this.getJob().cancel((CancellationException) null);

    }

}

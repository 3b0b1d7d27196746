package com.welsanor.virtualmeeting.base;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.CoroutineContext;
import unnamed.CoroutineScope;
import unnamed.Dispatchers;
import unnamed.Job;
import unnamed.JobControl;
import unnamed.Lazy2;
import unnamed.LazyKt;

public abstract class BaseActivity
        extends AppCompatActivity
        implements CoroutineScope {

    public final Lazy2 jobLazy = LazyKt.lazy(JobFactory.INSTANCE);

    public final Job getJob() {

        return (Job) (this.jobLazy.getValue());

    }

    @Override
    public CoroutineContext getCoroutineContext() {

        return (CoroutineContext) this.getJob().plus(Dispatchers.c());

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        JobControl.cancel(this.getJob(), null, 1, (Object) null);

    }

}

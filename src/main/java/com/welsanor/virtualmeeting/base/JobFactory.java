package com.welsanor.virtualmeeting.base;

import unnamed.CompletableJob;
import unnamed.Function0;
import unnamed.Job;
import unnamed.JobBuilder;
import unnamed.Lambda;

public final class JobFactory
        extends Lambda<CompletableJob>
        implements Function0<CompletableJob> {

    public static final JobFactory INSTANCE = new JobFactory();

    public JobFactory() {
        super(0);
    }

    @Override
    public final CompletableJob invoke() {

        return (CompletableJob) (JobBuilder.newJob((Job) null, 1, (Object) null));

    }

}

/*
 * A single shared function object that creates a new job with no parent on each invoke.
 * BaseActivity's lazy property calls it at most once per activity, so each activity gets its own
 * independent job.
 */
package com.welsanor.virtualmeeting.base;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

public final class JobFactory
        extends Lambda<CompletableJob>
        implements Function0<CompletableJob> {

    public static final JobFactory INSTANCE = new JobFactory();

    public JobFactory() {
        super(0);
    }

    @Override
    public final CompletableJob invoke() {

        return (CompletableJob) (JobKt.Job((Job) null));

    }

}

/*
 * Bridges an asynchronous token refresh to a waiting thread. Each callback writes the outcome into
 * the shared boolean holder before counting down the latch, so a thread released from await reads
 * the outcome already set.
 */
package com.welsanor.frsiplibrary.jobservices;

import java.util.concurrent.CountDownLatch;

import kotlin.jvm.internal.Ref;

import unnamed.Logger;
import unnamed.TokenRefresher;

public final class RefreshTokenCallback implements TokenRefresher.Callback {
    public final Ref.BooleanRef success;
    public final CountDownLatch latch;

    public RefreshTokenCallback(Ref.BooleanRef success, CountDownLatch latch) {
        this.success = success;
        this.latch = latch;
    }

    @Override
    public void onFailure(String reason) {
        Logger.log("refresh token failed. rescheduling");
        success.element = false;
        latch.countDown();
    }

    @Override
    public void onSuccess() {
        Logger.log("refresh token success. rescheduling");
        success.element = true;
        latch.countDown();
    }
}

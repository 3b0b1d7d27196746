/*
 * Binds the shared call service to this app's call screen through one hook.
 * AspenConnectApplication.getCallScreenActivityClass names the same CallScreenActivity.
 */
package com.welsanor.frsipmobile.aspenconnect.call;

import com.welsanor.call.FrsipCallScreenActivity;
import com.welsanor.call.service.FrsipCallService;
import com.welsanor.frsipmobile.aspenconnect.activities.CallScreenActivity;

/**
 * Client implementation of {@link FrsipCallService}
 */
public final class CallService extends FrsipCallService {
    @Override
    public Class<? extends FrsipCallScreenActivity> getCallScreenClass() {
        return CallScreenActivity.class;
    }

}

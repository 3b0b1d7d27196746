/*
 * Points the shared more-calls screen at this app's CallService, the same class
 * AspenConnectApplication.getCallServiceClass returns.
 */
package com.welsanor.frsipmobile.aspenconnect.call.more;

import com.welsanor.call.more.RootMoreCallsActivity;
import com.welsanor.call.service.FrsipCallService;
import com.welsanor.frsipmobile.aspenconnect.call.CallService;

public final class MoreCallsActivity extends RootMoreCallsActivity {

    @Override
    public Class<? extends FrsipCallService> getCallServiceClass() {
        return CallService.class;
    }

}

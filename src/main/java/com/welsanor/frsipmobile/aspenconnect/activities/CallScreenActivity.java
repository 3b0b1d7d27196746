/*
 * Configures the shared call screen for this app by naming the call service, main activity and
 * more-calls activity classes it should use, together with its colour resources. It holds no state
 * and only overrides these getters.
 */
package com.welsanor.frsipmobile.aspenconnect.activities;

import com.welsanor.call.RootCallScreenActivity;
import com.welsanor.call.more.FrsipMoreCallsActivity;
import com.welsanor.call.service.FrsipCallService;
import com.welsanor.frsipMobile.aspenconnect.R;
import com.welsanor.frsipmobile.aspenconnect.call.CallService;
import com.welsanor.frsipmobile.aspenconnect.call.more.MoreCallsActivity;

public final class CallScreenActivity extends RootCallScreenActivity {
    @Override
    public Class<? extends FrsipCallService> getServiceClass() {
        return CallService.class;
    }

    @Override
    public Class<? extends MainActivity> getCallActivityClass() {
        return MainActivity.class;
    }

    @Override
    public Class<? extends FrsipMoreCallsActivity> getMoreCallsActivityClass() {
        return MoreCallsActivity.class;
    }

    @Override
    public int getBackgroundColorRes() {
        return 0;
    }

    @Override
    public int getPrimaryColorRes() {
        return R.color.colorPrimaryDark;
    }
}

/*
 * Overrides the two presenter factories of FrsipCallScreenActivity and still leaves a subclass to
 * complete the screen. Each factory only constructs its presenter from the arguments it receives
 * and keeps no reference to it.
 */
package com.welsanor.call;

import android.content.Context;

import com.welsanor.call.service.FrsipCallService;

import org.linphone.core.Call;
import org.linphone.core.Core;

import unnamed.IncomingCallPresenter;
import unnamed.IncomingCallView;

/** The call screen of the root layer: it makes the presenters of the incoming-call and the in-call views. */
public abstract class RootCallScreenActivity extends FrsipCallScreenActivity {

    @Override
    public IncomingCallPresenter createIncomingPresenter(Context context, IncomingCallView callFragment, Core core,
                                                         Call call, boolean isTablet,
                                                         IncomingCallPresenter.Listener listener) {
        return new IncomingCallPresenter(context, callFragment, core, call, isTablet, listener);
    }

    @Override
    public CallPresenter createCallFragment(Context context, CallView callFragment, Core core, Call call,
                                            boolean enableVideo, boolean isTablet, FrsipCallService linphoneService,
                                            CallPresenter.CallViewListener callViewListener) {
        // The in-call presenter is always an AvatarCallPresenter, given every argument unchanged,
        // including the video flag and the call service.
        return new AvatarCallPresenter(context, callFragment, core, call, enableVideo, isTablet, linphoneService,
                callViewListener);
    }
}

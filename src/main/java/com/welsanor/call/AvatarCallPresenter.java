/*
 * Specializes CallPresenter so that caller images come from ContactSyncHelper.loadAvatar. The
 * constructor forwards every argument unchanged to the base class.
 */
package com.welsanor.call;

import android.content.Context;
import android.widget.ImageView;

import com.welsanor.call.service.FrsipCallService;

import org.linphone.core.Call;
import org.linphone.core.Core;

import unnamed.ContactSyncHelper;

public final class AvatarCallPresenter extends CallPresenter {
    public AvatarCallPresenter(Context context, CallView view, Core linphoneCore,
            Call call, boolean inConference, boolean started, FrsipCallService callService,
            CallPresenter.CallViewListener callListener) {
        super(context, view, linphoneCore, call, inConference, started, callService, callListener);
    }

    @Override
    public void loadCallerImage(Context context, ImageView imageView, String user, int dummyResId,
            boolean includeContactUri) {
        // All five arguments pass straight through, so loadAvatar alone decides how the
        // placeholder resource and the contact-URI flag are handled.
        ContactSyncHelper.loadAvatar(context, imageView, user, dummyResId, includeContactUri);
    }
}

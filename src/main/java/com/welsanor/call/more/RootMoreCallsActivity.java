package com.welsanor.call.more;

import android.content.Context;
import android.widget.ImageView;

import com.welsanor.frsiplibrary.applications.FrsipApplication;

import java.util.List;

import org.linphone.core.Call;
import org.linphone.core.Core;

import unnamed.ContactSyncHelper;
import unnamed.MoreCallsAdapter;

/** The more-calls screen of the root layer: its list shows the contacts' avatars; the client names its call service. */
public abstract class RootMoreCallsActivity extends FrsipMoreCallsActivity {

    @Override
    public MoreCallsAdapter createAdapter(List<Call> calls, Core core, Call activeCall) {
        return new MoreCallsAdapter((FrsipApplication) getApplication(), calls, core, activeCall, this) {
            @Override
            public void loadAvatar(Context context, ImageView container, String profileCode, int placeHolder,
                                   boolean circular) {
                ContactSyncHelper.loadAvatar(context, container, profileCode, placeHolder, circular);
            }
        };
    }
}

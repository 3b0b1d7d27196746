/*
 * Connects a ConferenceView to the shared ConferenceManager. start sets the view to loading and
 * asks the manager to fetch conferences. register and unregister add and remove this presenter as
 * a listener on that same manager instance. Each list that arrives through onConferencesReceived
 * is posted after a delay on the handler, and only the newest one is rendered. The view gets
 * either the list or a "no conferences" message, and loading is then cleared. Numbers the view
 * selects are passed to the optional callback.
 */
package com.welsanor.meetMe.conference;

import android.content.Context;
import android.os.Handler;

import com.welsanor.meetMe.R;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import unnamed.Conference;
import unnamed.ConferenceListener;
import unnamed.ConferenceManager;
import unnamed.ConferencePresenter;
import unnamed.ConferenceView;

public final class ConferenceListPresenter implements ConferencePresenter, ConferenceListener {
    public static final Companion Companion = new Companion(null);
    public static final String TAG = ConferenceListPresenter.class.getSimpleName();
    /**
     * May be null; onNumberSelected checks it before forwarding.
     */
    public final ConferenceCallback callback;
    public final Context context;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter, so the
     * delayed rendering runs on that thread.
     */
    public final Handler handler;
    /**
     * Holds the last posted render so that a newer list can cancel it before it runs.
     */
    public Runnable pendingUpdate;
    public final ConferenceView view;

    public interface ConferenceCallback {
        void onNumberSelected(String str);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ConferenceListPresenter(Context context, ConferenceView view, ConferenceCallback conferenceCallback) {
        Intrinsics.checkNotNullParameter(context, "mContext");
        Intrinsics.checkNotNullParameter(view, "mView");
        this.context = context;
        this.view = view;
        this.callback = conferenceCallback;
        this.handler = new Handler();
        // Hands this presenter to the view before anything has been fetched.
        view.setPresenter(this);
    }

    /**
     * Body of the delayed render. When the view is no longer active, the list is dropped and
     * loading is left as it is. An empty list shows the message, and any other list is shown as it
     * is.
     */
    public static final void showConferences(ConferenceListPresenter conferenceListPresenter, ArrayList arrayList) {
        Intrinsics.checkNotNullParameter(conferenceListPresenter, "this$0");
        Intrinsics.checkNotNullParameter(arrayList, "$conferenceList");
        if (conferenceListPresenter.view.isActive()) {
            if (arrayList.size() == 0) {
                ConferenceView conferenceView = conferenceListPresenter.view;
                String string = conferenceListPresenter.context.getString(R.string.no_conferences_available);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                conferenceView.showMessage(string);
            } else {
                conferenceListPresenter.view.showConferences(arrayList);
            }
            conferenceListPresenter.view.setLoading(false);
        }
    }

    @Override
    public void onConferencesReceived(ArrayList<Conference> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "conferenceList");
        Runnable runnable = this.pendingUpdate;
        if (runnable != null) {
            this.handler.removeCallbacks(runnable);
        }
        // Debounce: only the latest list is shown after a short delay
        Runnable runnable2 = () -> showConferences(this, arrayList);
        this.pendingUpdate = runnable2;
        // Example: lists arriving at 0 ms and 100 ms. The first post is removed at 100 ms, and
        // only the second list is drawn, at 250 ms.
        this.handler.postDelayed(runnable2, 150);
    }

    @Override
    public void requestConferences() {
        // Loading stays on until a delayed render runs or a number is selected, each while the
        // view is active.
        this.view.setLoading(true);
        ConferenceManager.Companion.getInstance(this.context).fetchConferences(null);
    }

    @Override
    public void onNumberSelected(String str) {
        Intrinsics.checkNotNullParameter(str, "number");
        ConferenceCallback conferenceCallback = this.callback;
        if (conferenceCallback != null) {
            conferenceCallback.onNumberSelected(str);
        }
        // Loading is cleared only while the view is active.
        if (this.view.isActive()) {
            this.view.setLoading(false);
        }
    }

    @Override
    public void register() {
        ConferenceManager.Companion.getInstance(this.context).addListener(this);
    }

    @Override
    public void unregister() {
        ConferenceManager.Companion.getInstance(this.context).removeListener(this);
    }

    @Override
    public void start() {
        requestConferences();
    }
}

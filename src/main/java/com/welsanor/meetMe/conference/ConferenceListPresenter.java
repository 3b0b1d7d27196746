package com.welsanor.meetMe.conference;

import android.content.Context;
import android.os.Handler;

import com.welsanor.meetMe.R$string;

import java.util.ArrayList;

import unnamed.Conference;
import unnamed.ConferenceListener;
import unnamed.ConferenceManager;
import unnamed.ConferencePresenter;
import unnamed.ConferenceView;
import unnamed.km0;
import unnamed.x02;

public final class ConferenceListPresenter implements ConferencePresenter, ConferenceListener {
    public static final Companion Companion = new Companion(null);
    public static final String TAG = ConferenceListPresenter.class.getSimpleName();
    public final ConferenceCallback callback;
    public final Context context;
    public final Handler handler;
    public Runnable pendingUpdate;
    public final ConferenceView view;

    public interface ConferenceCallback {
        void onNumberSelected(String str);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(km0 marker) {
            this();
        }
    }

    public ConferenceListPresenter(Context context, ConferenceView view, ConferenceCallback conferenceCallback) {
        x02.f(context, "mContext");
        x02.f(view, "mView");
        this.context = context;
        this.view = view;
        this.callback = conferenceCallback;
        this.handler = new Handler();
        view.setPresenter(this);
    }

    public static final void showConferences(ConferenceListPresenter conferenceListPresenter, ArrayList arrayList) {
        x02.f(conferenceListPresenter, "this$0");
        x02.f(arrayList, "$conferenceList");
        if (conferenceListPresenter.view.isActive()) {
            if (arrayList.size() == 0) {
                ConferenceView conferenceView = conferenceListPresenter.view;
                String string = conferenceListPresenter.context.getString(R$string.no_conferences_available);
                x02.e(string, "getString(...)");
                conferenceView.showMessage(string);
            } else {
                conferenceListPresenter.view.showConferences(arrayList);
            }
            conferenceListPresenter.view.setLoading(false);
        }
    }

    @Override
    public void onConferencesReceived(ArrayList<Conference> arrayList) {
        x02.f(arrayList, "conferenceList");
        Runnable runnable = this.pendingUpdate;
        if (runnable != null) {
            this.handler.removeCallbacks(runnable);
        }
        // Debounce: only the latest list is shown after a short delay
        Runnable runnable2 = () -> showConferences(this, arrayList);
        this.pendingUpdate = runnable2;
        this.handler.postDelayed(runnable2, 150);
    }

    @Override
    public void requestConferences() {
        this.view.setLoading(true);
        ConferenceManager.Companion.getInstance(this.context).fetchConferences(null);
    }

    @Override
    public void onNumberSelected(String str) {
        x02.f(str, "number");
        ConferenceCallback conferenceCallback = this.callback;
        if (conferenceCallback != null) {
            conferenceCallback.onNumberSelected(str);
        }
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

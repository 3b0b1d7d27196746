/*
 * Connects pad events to the call core. Pressing a digit starts a local tone, releasing stops it,
 * and sending stops the tone and transmits the digit on the core's current call. The tonePlaying
 * flag keeps to one tone at a time, and dismissal is forwarded to the back-press callback.
 */
package com.welsanor.call.dialpad.dtmf;

import android.content.Context;

import com.welsanor.call.LinphoneManager;
import com.welsanor.call.R;

import org.linphone.core.Core;

import unnamed.DtmfPadListener;
import unnamed.DtmfPadView;

/**
 * Presenter for DTMF pad, that controls model and view
 */

public class DtmfPadPresenter implements DtmfPadListener {

    public final DtmfPadView view;
    public Core core;
    public Context context;
    public BackPressListener listener;
    public boolean tonePlaying = false;
    public DtmfPadPresenter(Context context, DtmfPadView view, Core core,
                            BackPressListener listener) {
        this.context = context;
        this.view = view;
        // The view gets its presenter here, so pad events reach this object as soon as it is
        // built.
        this.view.setPresenter(this);
        this.core = core;
        this.listener = listener;
    }

    @Override
    public void onDigitPressed(String digit) {
        // A second press while a tone plays is ignored until a release or send resets the flag;
        // only the first character of digit is used.
        if (!tonePlaying) {
            if (LinphoneManager.isInitialized()) {
                LinphoneManager.getInstance().playDtmf(context.getContentResolver(),
                        digit.charAt(0));
            }
            // Set even when no tone could be played, so the next press still waits for a release
            // or send.
            tonePlaying = true;
        }
    }

    @Override
    public void onDigitReleased(String digit) {
        if (core != null) {
            core.stopDtmf();
        }
        tonePlaying = false;
    }

    @Override
    public void onDigitSent(String digit) {
        tonePlaying = false;
        if (core != null) {
            core.stopDtmf();
            if (core.getCurrentCall() != null) {
                core.getCurrentCall().sendDtmf(digit.charAt(0));
            }
        }
    }

    @Override
    public void onDismissed(String digit) {
        if (listener != null) {
            listener.onBack();
        }
    }

    @Override
    public void start() {
        view.setIconResource(R.drawable.ic_dialpad_black);
    }

    public interface BackPressListener {
        void onBack();
    }
}

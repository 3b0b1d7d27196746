/*
 * Forwards lifecycle events to the dialog fragment's Adapter. A resume event calls its onResume
 * and a pause event calls its onPause. Any other event, or a call made for the any-event pass,
 * does nothing.
 */
package com.welsanor.messaging.fragments;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class FrsipGroupChatStatusDialogFragment_Adapter_LifecycleAdapter
        implements GeneratedAdapter {

    public final FrsipGroupChatStatusDialogFragment.Adapter mReceiver;

    public FrsipGroupChatStatusDialogFragment_Adapter_LifecycleAdapter(FrsipGroupChatStatusDialogFragment.Adapter receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger;
        if (logger != null) {
            hasLogger = true;
        } else {
            hasLogger = false;
        }

        // Nothing is dispatched on the onAny pass.
        if (!onAny) {
            if (event == Lifecycle.Event.ON_RESUME) {
                // With a logger, the method runs only when approveCall grants it; without a
                // logger, it runs unconditionally.
                if (hasLogger && logger.approveCall("onResume", 1)) {
                    this.mReceiver.onResume();
                    return;
                }

                if (!hasLogger) {
                    this.mReceiver.onResume();
                }
            } else {
                if (event == Lifecycle.Event.ON_PAUSE) {
                    if (hasLogger && logger.approveCall("onPause", 1)) {
                        this.mReceiver.onPause();
                        return;
                    }

                    if (!hasLogger) {
                        this.mReceiver.onPause();
                    }
                }

            }
        }
    }
}

package com.welsanor.frsipmobile.aspenconnect.gcm;

import com.welsanor.chat.gcm.RootGcmJobIntentService;

/**
 * GCM listener for app messaging
 */
public class GcmJobIntentService extends RootGcmJobIntentService {
}

package com.welsanor.frsipmobile.aspenconnect.gcm;

import com.welsanor.chat.gcm.RootGcmIntentService;

/**
 * GCM listener for app messaging
 */
public class GcmIntentService extends RootGcmIntentService {
}

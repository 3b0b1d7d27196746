/*
 * Tells the library job which service class to start: this package's AspenConnectService.
 */
package com.welsanor.frsipmobile.aspenconnect.services;

import org.linphone.RootJobService;
import org.linphone.RootService;

public final class AspenConnectJobService extends RootJobService {

    @Override
    public Class<? extends RootService> getServiceClass() {
        return AspenConnectService.class;
    }
}

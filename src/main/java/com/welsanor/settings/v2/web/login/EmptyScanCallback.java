/*
 * Permission callback that ignores both outcomes, for callers needing no follow-up beyond the
 * requester's own handling.
 */
package com.welsanor.settings.v2.web.login;

import unnamed.PermissionsValidator;

public final class EmptyScanCallback implements PermissionsValidator.PermissionResponse {

    @Override
    public void onPermissionDenied() {
        // Do nothing
    }

    @Override
    public void onPermissionGranted() {
        // Do nothing
    }
}

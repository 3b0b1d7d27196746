package com.welsanor.settings.v2.web.login;

import unnamed.ImagePicker;

public final class EmptyScanCallback implements ImagePicker.ImagePickerListener {

    @Override
    public void onPermissionDenied() {
        // Do nothing
    }

    @Override
    public void onPermissionGranted() {
        // Do nothing
    }
}

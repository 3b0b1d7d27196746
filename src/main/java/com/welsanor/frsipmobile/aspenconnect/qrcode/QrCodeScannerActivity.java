/*
 * Swaps in this app's own layout for the library QR code scanner screen; every other behavior
 * comes from the parent.
 */
package com.welsanor.frsipmobile.aspenconnect.qrcode;

import com.welsanor.frsipMobile.aspenconnect.R;
import com.welsanor.frsiplibrary.login.RootQrcodeScannerActivity;

public final class QrCodeScannerActivity extends RootQrcodeScannerActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode_scanner_aspenconnect;
    }
}

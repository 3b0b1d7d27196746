/*
 * Returns the text of a QR code to the activity that started this one, read either live from the
 * camera through the ZXing scanner view or from an image the user picks. onResume registers this
 * activity as the view's result handler and starts the camera, and onPause stops it, so decoded
 * frames arrive in handleResult. The import button opens a content picker for images. Its callback
 * loads the bitmap, turns it into a binarized luminance bitmap and decodes it with
 * MultiFormatReader, then hands the result to the same handleResult. Non-empty text finishes with
 * RESULT_OK and the text under dataKey, while empty or missing text opens a dialog that either
 * cancels or restarts the camera.
 */
package com.welsanor.frsiplibrary.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welsanor.frsiplibrary.R;

import java.io.IOException;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.GetContent;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class RootQrcodeScannerActivity extends AppCompatActivity implements
        ZXingScannerView.ResultHandler {

    /**
     * Instance whose getters read the static requestCode and dataKey, so static and instance
     * access always see the same values.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * These are mutable statics, and a change to either is seen by both the Companion getters and
     * the static getters below.
     */
    public static int requestCode = 99;
    public static String dataKey = "com.welsanor.frsiplibrary.login" +
            ".RootQrcodeScannerActivity.DATA";

    public ZXingScannerView scannerView;

    public static final class Companion {
        public Companion() {

        }

        /**
         * The marker argument is ignored, and this constructor only delegates to the no-argument
         * one.
         */
        public /*synthetic*/ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final int getRequestCode() {
            return requestCode;
        }

        public final String getDataKey() {
            return dataKey;
        }
    }

    public static final String getDataKey() {
        return Companion.getDataKey();
    }

    public static final int getRequestCode() {
        return Companion.getRequestCode();
    }

    public int getLayoutId() {
        return R.layout.activity_qrcode_scanner;
    }

    /**
     * The picker is registered from onCreate because registerForActivityResult must be called
     * before the activity is started, and registering later throws. The click listener captures
     * the launcher, so it is not stored in a field.
     */
    public final void setupImportButton() {
        Button btnImport = findViewById(R.id.btnImportQrImage);
        ActivityResultCallback<Uri> callback = createImagePickerCallback();
        ActivityResultLauncher<String> qrImageResultLauncher = registerForActivityResult(new GetContent(), callback);
        btnImport.setOnClickListener(view ->
                onImportClicked(qrImageResultLauncher, view)
        );
    }

    public static final void onImportClicked(ActivityResultLauncher<String> qrImageResultLauncher, View it) {
        qrImageResultLauncher.launch("image/*");
    }

    public final ActivityResultCallback<Uri> createImagePickerCallback() {
        return uri -> decodeImageUri(RootQrcodeScannerActivity.this, uri);
    }

    /**
     * The picker delivers null when the user backs out without choosing, which leaves unit null
     * and shows the error toast. Any failure while loading or decoding, including no code being
     * found in the image, is caught and shows the same toast.
     */
    public static final void decodeImageUri(RootQrcodeScannerActivity activity, Uri uri) {
        Unit unit = null;
        if (uri != null) {
            try {
                BinaryBitmap binaryBitmap = activity.toBinaryBitmap(activity.loadBitmap(uri));
                MultiFormatReader reader = new MultiFormatReader();
                Result result = reader.decode(binaryBitmap);
                activity.handleResult(result);
            }  catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(
                        activity,
                        R.string.qr_code_scan_error,
                        Toast.LENGTH_SHORT
                ).show();
            }

            // This is reached after success and after a caught failure alike, so a non-null uri
            // never triggers the second toast.
            unit = Unit.INSTANCE;
        }

        if (unit == null) {
            Toast.makeText(
                    activity,
                    R.string.qr_code_scan_error,
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    public final Bitmap loadBitmap(Uri uri) throws IOException {
        Bitmap bitmap;

        // API levels above 28 use ImageDecoder. The copy to a mutable ARGB_8888 bitmap gives a
        // software bitmap whose pixels getPixels can read, since ImageDecoder may return a
        // hardware bitmap.
        if (Build.VERSION.SDK_INT > 28) {
            ImageDecoder.Source source = ImageDecoder.createSource(
                    getContentResolver(),
                    uri
            );

            bitmap = ImageDecoder.decodeBitmap(source)
                    .copy(Bitmap.Config.ARGB_8888, true);
        } else {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        }

        return bitmap;
    }

    /**
     * Every pixel is read into one int array with a stride equal to the width, so row y starts at
     * index y * width and a 640 x 480 image needs 307200 ints. RGBLuminanceSource turns these
     * packed colours into luminance, and HybridBinarizer thresholds them for the reader.
     */
    public final BinaryBitmap toBinaryBitmap(Bitmap bitmap) {
        int[] intArray = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(intArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), intArray);
        return new BinaryBitmap(new HybridBinarizer(source));
    }

    public final void cancelAndFinish() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getLayoutId());

        View findViewById = findViewById(R.id.zxScannerView);
        scannerView = (ZXingScannerView)findViewById;

        setupImportButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        ZXingScannerView it = scannerView;
        it.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        ZXingScannerView scannerView2 = scannerView;
        scannerView2.setResultHandler(this);
        ZXingScannerView it = scannerView;
        it.startCamera();
    }

    /**
     * The camera is stopped before the handler is set and the camera is started again, so scanning
     * resumes from a fresh camera session after a failed result.
     */
    public final void resumeScanner() {
        ZXingScannerView scannerView2 = scannerView;
        scannerView2.stopCamera();
        ZXingScannerView scannerView3 = scannerView;
        scannerView3.setResultHandler(this);
        ZXingScannerView it = scannerView;
        it.startCamera();
    }

    public static final void onCloseDialogClicked(RootQrcodeScannerActivity activity, DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.cancelAndFinish();
    }

    public static final void onRetryDialogClicked(RootQrcodeScannerActivity activity, DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.resumeScanner();
    }

    public final void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error");
        builder.setMessage(getResources().getString(R.string.qr_code_scan_error));

        builder.setNegativeButton("Close", (dialogInterface, i) ->
                onCloseDialogClicked(RootQrcodeScannerActivity.this, dialogInterface, i)
        );

        builder.setPositiveButton("Try again", (dialogInterface, i) ->
                onRetryDialogClicked(RootQrcodeScannerActivity.this, dialogInterface, i));

        builder.show();
    }

    @Override
    public void handleResult(Result scanResult) {
        String text = scanResult != null ? scanResult.getText() : null;

        // A null result and a result with null or empty text are treated alike and open the error
        // dialog instead of returning.
        if (text == null || text.length() == 0) {
            showErrorDialog();
        } else {
            Intent intent = new Intent();
            // Successful text is returned under dataKey, so the caller must read the extra with
            // that same key.
            intent.putExtra(dataKey, text);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back press goes through cancelAndFinish, giving the caller RESULT_CANCELED with no data.
        cancelAndFinish();
    }
}

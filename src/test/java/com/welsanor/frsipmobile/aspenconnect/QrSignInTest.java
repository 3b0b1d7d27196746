/*
 * Signs in by scanning a QR image picked from the gallery. The test builds the login payload
 * (account JSON encrypted with AES/CBC and Base64), draws it as a QR PNG with ZXing, and serves
 * the file through the Gallery content provider. It then goes from the sign-in screen's scan
 * button to the scanner and its import button, returns the picked URI as the gallery's result, and
 * passes the scanner's result back to sign-in, which must start MainActivity. The provider's file
 * has to be set before the picked URI is delivered.
 */
package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.ParcelFileDescriptor;
import android.net.Uri;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welsanor.frsiplibrary.login.RootQrcodeScannerActivity;
import com.welsanor.frsipmobile.aspenconnect.activities.MainActivity;
import com.welsanor.frsipmobile.aspenconnect.qrcode.QrCodeScannerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import unnamed.LoginManager;
import welsanor.com.root.R;

/**
 * The sign-in screen's scan, a QR image picked from the gallery, signed in with its account.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrSignInTest extends ServerTest {
    /** The text of a login QR code: the account as JSON, encrypted as LoginManager.decryptSecret expects. */
    static String encryptedAccount(String username, String password, String server) throws Exception {
        String json = new JSONObject().put("username", username).put("password", password).put("server", server).toString();
        byte[] key = new byte[16];
        byte[] b = LoginManager.QR_SECRET_KEY.getBytes(StandardCharsets.UTF_8);
        // The key is always 16 bytes, for AES-128. A 10-byte secret fills the first 10 bytes and
        // leaves the rest at their initial value, while a 20-byte secret is cut to its first 16
        // bytes.
        System.arraycopy(b, 0, key, 0, Math.min(b.length, key.length));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // In CBC mode, an IV different from the one the decrypting side uses would garble the
        // first block of the JSON.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        // Base64 turns the ciphertext into text that a QR code can hold.
        return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
    }

    /** A PNG of the QR code of {@code text}. */
    static byte[] qrPng(String text) throws Exception {
        // The matrix is requested at 400 by 400, and getWidth and getHeight give the size actually
        // produced.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO writes the PNG on the test JVM, outside Android's own bitmap code.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The gallery app's provider of the picked image. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test after the provider is registered, and read by openFile on each open.
         */
        File file;

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The URI is ignored, so any path under this authority opens the same file, read-only.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * The remaining operations return empty results, and only type and file access serve
         * content here.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aQrImageFromTheGallerySignsIn() throws Exception {
        Activity login = StartTest.start();
        // Camera permission is granted before the scan button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        login.findViewById(R.id.ivScan).performClick();
        // One second of looper time lets the tap's delayed work start the scanner activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent scan = shadowOf(login).getNextStartedActivity();
        assertEquals(QrCodeScannerActivity.class.getName(), scan.getComponent().getClassName());
        Activity scanner = StartTest.launch(scan);

        // the gallery hands back a content URI of the picked image
        File png = File.createTempFile("qrcode", ".png");
        png.deleteOnExit();
        // The encrypted account points at this test's server address.
        Files.write(png.toPath(), qrPng(encryptedAccount("alice", "alice123", server.address())));
        // Registers the provider under the authority gallery and hands it the PNG file to serve.
        Robolectric.setupContentProvider(Gallery.class, "gallery").file = png;
        // The path and id are arbitrary, because the provider serves its single file for any URI.
        Uri picked = Uri.parse("content://gallery/images/42");
        scanner.findViewById(R.id.btnImportQrImage).performClick();
        Intent gallery = shadowOf(scanner).getNextStartedActivity();
        // The import button must ask for content through a GET_CONTENT intent.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Simulates the gallery returning the picked image's URI to the scanner.
        shadowOf(scanner).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();

        // The scanner has to finish with RESULT_OK after decoding the image.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent scanned = shadowOf(scanner).getResultIntent();
        // Prints the decoded text for diagnosis, without checking it.
        System.out.println("scanned: " + scanned.getStringExtra(RootQrcodeScannerActivity.getDataKey()));
        // The scanner's result goes back to sign-in as the answer to the original scan intent.
        shadowOf(login).receiveResult(scan, Activity.RESULT_OK, scanned);
        // Other started activities are skipped, and only an intent for MainActivity ends the wait.
        Intent main = ManualSignInTest.await(() -> {
            Intent next = shadowOf(login).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(MainActivity.class.getName()) ? next : null;
        });
        StartTest.launch(main);
    }
}

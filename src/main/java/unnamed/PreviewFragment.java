/*
 * Shows one image for a path key and applies edits to it. The real file is always resolved through
 * ImageChooserManager.get().getFile(path), both when the image is shown and when it is rotated.
 * Each edit writes a new JPEG into the cache directory and registers it with setFile(path,
 * edited). Later lookups therefore return the edited copy, so a second rotation turns the already
 * rotated image.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** One chosen image at full size in the preview pager; it can be rotated, or replaced by its crop. */
public class PreviewFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the path and onCreateView reads it back.
     */
    private static final String ARG_PATH = "path";

    private ImageView imageView;
    private String path;

    public static PreviewFragment newInstance(String path) {
        PreviewFragment fragment = new PreviewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // path and imageView are set only here, so rotateImage and onCropResult must not be called
        // before the view exists.
        path = requireArguments().getString(ARG_PATH);
        imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        showImage();
        return imageView;
    }

    private void showImage() {
        File file = ImageChooserManager.get().getFile(path);
        // decodeFile returns null for a missing or unreadable file, and setImageBitmap(null) then
        // leaves the view empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
    }

    /** Turns the image a quarter to the right and keeps the result as the image's edited copy. */
    public void rotateImage() {
        File file = ImageChooserManager.get().getFile(path);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // With the 90° matrix, createBitmap returns the rotated bounds; for example, a 400×300
        // bitmap becomes 300×400. The true flag asks for filtered sampling.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        saveEdited(rotated);
    }

    /** Shows the crop's result: the picture the crop returned, or the file it wrote to the uri. */
    public void onCropResult(Intent data, Uri uri) {
        // The bitmap returned inline in the "data" extra is preferred; the uri is read only when
        // that extra is absent.
        Bitmap cropped = data != null && data.getExtras() != null ? (Bitmap) data.getExtras().getParcelable("data") : null;
        if (cropped == null && uri != null) {
            try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
                // If the stream cannot be decoded, cropped stays null and nothing is saved or
                // shown.
                cropped = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Logger.error("Cannot read the cropped image: " + e.getMessage());
            }
        }
        if (cropped != null) {
            saveEdited(cropped);
        }
    }

    private void saveEdited(Bitmap bitmap) {
        // The millisecond timestamp gives every edit its own file name, so an earlier edited copy
        // is never overwritten in place.
        File edited = new File(requireContext().getCacheDir(), "edited_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(edited)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The new file is registered and shown only after compress has run without an
            // IOException; if opening or writing the file throws, the old mapping and image stay
            // as they were.
            ImageChooserManager.get().setFile(path, edited);
            imageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            Logger.error("Cannot save the edited image: " + e.getMessage());
        }
    }
}

/*
 * Loads image files into views through one process-wide cache keyed by path. On a miss it reads
 * the image's bounds first, then decodes at a power-of-two reduction chosen for the requested
 * size.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

/** Thumbnails of the image chooser, decoded at a reduced size and kept in a memory cache. */
public final class ImageLoaderManager {
    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

    /**
     * Capacity is an eighth of the maximum heap, counted in kilobytes, to match sizeOf.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount() / 1024;
        }
    };

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    /**
     * The key is the path alone, so a later call with another size reuses the bitmap decoded
     * first.
     */
    public void load(String path, ImageView target, int size) {
        Bitmap bitmap = cache.get(path);
        if (bitmap == null) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles while both halved sides stay at or above size: a 4000x3000 image with size
            // 240 stops at 8, because 3000/16 is 187, giving 500x375.
            while (bounds.outWidth / (options.inSampleSize * 2) >= size && bounds.outHeight / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            bitmap = BitmapFactory.decodeFile(path, options);
            // A failed decode is not cached and leaves the view with no bitmap.
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
        }
        target.setImageBitmap(bitmap);
    }

    public void clear() {
        cache.evictAll();
    }
}

package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

/** Decodes images at about the screen's size and keeps them in a memory cache until released. */
public final class ImageLoader {
    private final int maxSize;
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount() / 1024;
        }
    };

    public ImageLoader(Context context) {
        maxSize = Math.max(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
    }

    /** Decodes the image into the cache, so that showing it later is immediate. */
    public Bitmap display(String path) {
        Bitmap bitmap = cache.get(path);
        if (bitmap == null) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (bounds.outWidth / (options.inSampleSize * 2) >= maxSize
                    || bounds.outHeight / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
        }
        return bitmap;
    }

    public void load(String path, ImageView target) {
        target.setImageBitmap(display(path));
    }

    /** Forgets a cached image, after its file has changed. */
    public void invalidate(String path) {
        cache.remove(path);
    }

    public void release() {
        cache.evictAll();
    }
}

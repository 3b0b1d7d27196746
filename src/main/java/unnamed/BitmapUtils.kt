package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

object BitmapUtils {
    /** Decodes the image file, scaled down by powers of two to at least the given size (0: full size); null if it is no readable image. */
    @JvmStatic
    fun decodeFile(file: File, reqWidth: Int, reqHeight: Int): Bitmap? {
        val options = BitmapFactory.Options()
        if (reqWidth > 0 && reqHeight > 0) {
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.path, options)
            var sampleSize = 1
            while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2
            }
            options.inJustDecodeBounds = false
            options.inSampleSize = sampleSize
        }
        return BitmapFactory.decodeFile(file.path, options)
    }
}

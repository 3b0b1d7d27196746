/*
 * Contract for placing an image inside an ImageView of given size.
 */
package unnamed;

import android.widget.ImageView;

public interface ImagePositioner {
    void setImagePosition(ImageView imageView, float imageViewWidth, float imageViewHeight);
}

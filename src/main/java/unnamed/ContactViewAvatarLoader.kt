/*
 * When the avatar image finishes loading, a palette is generated from its bitmap asynchronously.
 * The dominant swatch is toned down and stored as the contact's avatar background and text colors,
 * and both resulting colors are pushed into the view model's state.
 */
package unnamed

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.core.graphics.ColorUtils
import androidx.palette.graphics.Palette

class ContactViewAvatarLoader(
    private val view: ImageView,
    private val viewModel: ContactViewViewModel
): AvatarLoader {

    override fun onLoaded() {
        // The view must hold a BitmapDrawable when this runs; any other drawable type makes the
        // cast throw.
        val drawable = view.drawable as BitmapDrawable
        Palette.from(drawable.bitmap).generate {
            if (it != null) {
                val swatch = HashUtils.getDominantSwatch(it)
                if (swatch != null) {
                    val hsl = swatch.hsl
                    // Palette HSL arrays are hue, saturation, lightness, so lightness is capped at
                    // 0.55 and saturation at 0.5; for example, a lightness of 0.8 becomes 0.55.
                    if (hsl[2] > 0.55f) {
                        hsl[2] = 0.55f
                    }
                    if (hsl[1] > 0.5f) {
                        hsl[1] = 0.5f
                    }
                    val color = ColorUtils.HSLToColor(hsl)
                    val id = viewModel.currentContact?.id.toString()
                    ContactAvatars.putBackgroundColor(id, color)
                    ContactAvatars.putTextColor(id, color)
                    val color1 = ContactAvatars.getAvatarTextColor(viewModel.context, id)
                    // runningState receives the clamped background color, while localState
                    // receives whatever text color ContactAvatars reports after the store.
                    viewModel.runningState.value = color
                    viewModel.localState.value = color1
                }
            }
        }
    }
}

package unnamed

/** Told, on a background thread, which image [ImageChooserController] got, or why it got none. */
interface ImageChooserCallback {
    fun onImageChosen(image: ChosenImage)

    fun onError(reason: String)
}

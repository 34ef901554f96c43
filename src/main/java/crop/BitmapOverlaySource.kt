/*
 * Wraps the loaded bitmap with the given alignment, or returns null if no bitmap loads.
 */
package crop

internal class BitmapOverlaySource(
    private val bitmapSource: BitmapSource
) : Cropper {
    override fun crop(alignment: Inset): AlignedBitmapDrawable? {
        val bitmap = bitmapSource.toBitmap() ?: return null
        return AlignedBitmapDrawable(bitmap, alignment)
    }
}

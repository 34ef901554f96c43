package segmentation

import android.graphics.Bitmap

/**
 * Mask callback that does nothing.
 */
internal object NoOpMaskCallback : (Bitmap, Boolean) -> Unit {
    /**
     * Default, so frames can be handled before a real callback is set.
     */
    override fun invoke(mask: Bitmap, found: Boolean) {
    }
}

// Stand-in for the photo editor's background segmentation (an on-device model that separates a
// sticker's subject from its background; the model and its library are not in the repository):
// no segmenter is at hand, so no sticker's background is removed.
package segmentation

import android.graphics.Bitmap
import java.util.concurrent.atomic.AtomicBoolean

class SegmentationHelper {
    /** The segmenter, null where the model is missing. */
    val segmenter: Segmenter? = null

    class Segmenter {
        /** Called with the mask and whether the segmentation worked. */
        var onResult: ((Bitmap, Boolean) -> Unit)? = null
        var inputBitmap: Bitmap? = null
        val isRunning = AtomicBoolean(false)

        fun segment(bitmap: Bitmap, async: Boolean) {
            inputBitmap = bitmap
            onResult?.invoke(bitmap, false)
            isRunning.set(false)
        }
    }
}

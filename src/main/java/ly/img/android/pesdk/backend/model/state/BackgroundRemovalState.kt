package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.operator.rox.RoxProcessState

/**
 * Where the background removal stands: whether the segmentation mask supports the image and
 * whether a mask is being made.
 */
class BackgroundRemovalState : ImglyState() {

    /** 0 before the first mask, 2 when the mask found a foreground, 3 when it found none. */
    @Volatile
    var supportState = 0

    /** Whether a mask is being made; null before the first. */
    @Volatile
    var state: RoxProcessState? = null
}

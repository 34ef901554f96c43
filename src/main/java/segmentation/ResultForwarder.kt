/*
 * Adapts the mask result handler to a task success listener, so asynchronous segmentation hands
 * each mask straight to it.
 */
package segmentation

import com.google.android.gms.tasks.OnSuccessListener
import com.google.mlkit.vision.segmentation.SegmentationMask

/**
 * Forwards segmentation results to [callback].
 */
internal class ResultForwarder(
    private val callback: MaskResultHandler,
) : OnSuccessListener<SegmentationMask> {

    override fun onSuccess(results: SegmentationMask) = callback(results)
}

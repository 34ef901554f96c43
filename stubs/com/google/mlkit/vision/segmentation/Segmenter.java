// Stand-in for ML Kit's Segmenter (ML Kit's selfie segmentation, an on-device model and its
// library, not served by Maven Central): no model is available here, so every call fails.
package com.google.mlkit.vision.segmentation;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

/** A segmentation client without a model. */
public class Segmenter {
    Segmenter() {
    }

    /** Fails: there is no segmentation model on this machine. */
    public Task<SegmentationMask> process(InputImage image) {
        return Tasks.forException(new IllegalStateException("No segmentation model is available"));
    }
}

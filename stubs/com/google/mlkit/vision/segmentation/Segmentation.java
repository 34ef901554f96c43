// Stand-in for ML Kit's Segmentation (ML Kit's selfie segmentation, not served by Maven Central):
// hands out the stand-in Segmenter, which has no model.
package com.google.mlkit.vision.segmentation;

import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

/** Entry point of the segmentation clients. */
public final class Segmentation {
    private Segmentation() {
    }

    public static Segmenter getClient(SelfieSegmenterOptions options) {
        return new Segmenter(options.isRawSizeMaskEnabled());
    }
}

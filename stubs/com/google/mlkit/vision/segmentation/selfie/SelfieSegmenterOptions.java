// Stand-in for ML Kit's SelfieSegmenterOptions (ML Kit's selfie segmentation, not served by Maven
// Central): the settings of a selfie segmenter.
package com.google.mlkit.vision.segmentation.selfie;

/** Detector mode and whether the mask keeps the model's raw size. */
public class SelfieSegmenterOptions {
    public static final int STREAM_MODE = 1;

    private final int detectorMode;
    private final boolean rawSizeMask;

    private SelfieSegmenterOptions(int detectorMode, boolean rawSizeMask) {
        this.detectorMode = detectorMode;
        this.rawSizeMask = rawSizeMask;
    }

    /** Whether the mask keeps the model's own size (256 by 256) instead of the image's. */
    public boolean isRawSizeMaskEnabled() {
        return rawSizeMask;
    }

    public static class Builder {
        private int detectorMode = STREAM_MODE;
        private boolean rawSizeMask;

        public Builder setDetectorMode(int detectorMode) {
            this.detectorMode = detectorMode;
            return this;
        }

        public Builder enableRawSizeMask() {
            rawSizeMask = true;
            return this;
        }

        public SelfieSegmenterOptions build() {
            return new SelfieSegmenterOptions(detectorMode, rawSizeMask);
        }
    }
}

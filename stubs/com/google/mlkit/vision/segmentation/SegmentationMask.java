// Stand-in for ML Kit's SegmentationMask (ML Kit's selfie segmentation, not served by Maven
// Central): a mask of one confidence float per pixel, as the stand-in segmenter makes it.
package com.google.mlkit.vision.segmentation;

import java.nio.ByteBuffer;

/** Confidence values of a mask of a size. */
public class SegmentationMask {
    private final ByteBuffer buffer;
    private final int width;
    private final int height;

    SegmentationMask(ByteBuffer buffer, int width, int height) {
        this.buffer = buffer;
        this.width = width;
        this.height = height;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

// Stand-in for ML Kit's InputImage (ML Kit's vision common library, not served by Maven Central):
// an image handed to a detector.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

/** A bitmap and its rotation. */
public class InputImage {
    private final Bitmap bitmap;
    private final int rotationDegrees;

    private InputImage(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, rotationDegrees);
    }
}

// Stand-in for ML Kit's Segmenter (ML Kit's selfie segmentation, an on-device model and its
// library, not served by Maven Central): no model is available here, so every call fails, unless
// a model is handed in (model: the confidences for a bitmap), which then makes the mask. The
// model sees the image at its own input size (256 by 256) where the raw size mask is asked for.
package com.google.mlkit.vision.segmentation;

import android.graphics.Bitmap;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.Function;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

/** A segmentation client, without a model unless one is handed in. */
public class Segmenter {
    /** The selfie model's input and raw output size. */
    private static final int MODEL_SIZE = 256;

    /**
     * What stands in for the model: the confidence (0 to 1) that each pixel of the bitmap shows a
     * person, row by row; null (as on this machine) for no model.
     */
    public static volatile Function<Bitmap, float[]> model;

    private final boolean rawSizeMask;

    Segmenter(boolean rawSizeMask) {
        this.rawSizeMask = rawSizeMask;
    }

    /** The mask of the image, the size of its bitmap (or the model's); fails where there is no model. */
    public Task<SegmentationMask> process(InputImage image) {
        Function<Bitmap, float[]> current = model;
        if (current == null) {
            return Tasks.forException(new IllegalStateException("No segmentation model is available"));
        }
        Bitmap bitmap = image.getBitmapInternal();
        if (rawSizeMask) {
            bitmap = nearestScaled(bitmap, MODEL_SIZE, MODEL_SIZE);
        }
        float[] confidences = current.apply(bitmap);
        ByteBuffer buffer = ByteBuffer.allocateDirect(confidences.length * 4).order(ByteOrder.nativeOrder());
        buffer.asFloatBuffer().put(confidences);
        return Tasks.forResult(new SegmentationMask(buffer, bitmap.getWidth(), bitmap.getHeight()));
    }

    /** The bitmap at the size, pixel by pixel from the nearest source pixel. */
    private static Bitmap nearestScaled(Bitmap source, int width, int height) {
        int[] from = new int[source.getWidth() * source.getHeight()];
        source.getPixels(from, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        int[] to = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                to[y * width + x] = from[(y * source.getHeight() / height) * source.getWidth() + x * source.getWidth() / width];
            }
        }
        return Bitmap.createBitmap(to, width, height, Bitmap.Config.ARGB_8888);
    }
}

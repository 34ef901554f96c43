/*
 * Carries one RGBA result across threads. The constructor captures the frame's size, format,
 * timestamp, orientation and pixel buffer. When a Handler executes run, it wraps those values in
 * an ImageProcessResult and hands that to the listener on the Handler's thread.
 */
package app.offscreen.frames;

import com.fenriro.sdk.offscreen.ImageOrientation;
import com.fenriro.sdk.offscreen.ImageProcessResult;
import com.fenriro.sdk.offscreen.ImageProcessedListener;

import java.nio.ByteBuffer;

/**
 * Runnable that hands an RGBA processing result to an {@link ImageProcessedListener}.
 */
public final class ImageProcessedNotifier2 implements Runnable {
    public final ImageProcessedListener listener;
    public final int width;
    public final int height;
    public final FrameFormat format;
    public final long timestamp;
    public final ImageOrientation orientation;
    /**
     * Stored by reference with no copy, so whoever filled it must not reuse it before run has
     * executed.
     */
    public final ByteBuffer buffer;

    public ImageProcessedNotifier2(ImageProcessedListener listener,
                                   int width,
                                   int height,
                                   FrameFormat format,
                                   long timestamp,
                                   ImageOrientation orientation,
                                   ByteBuffer buffer) {
        this.listener = listener;
        this.width = width;
        this.height = height;
        this.format = format;
        this.timestamp = timestamp;
        this.orientation = orientation;
        this.buffer = buffer;
    }

    @Override
    public void run() {
        ImageProcessResult result = new ImageProcessResult(width, height, format, timestamp, orientation, buffer);
        listener.onImageProcessed(result);
    }
}

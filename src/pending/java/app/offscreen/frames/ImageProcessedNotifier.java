/*
 * Carries one processed frame's size, format, timestamp, orientation and pixel buffer to an
 * ImageProcessedListener. Being a Runnable, it can be posted to a Handler. run then executes on
 * that handler's thread, wraps the values in an ImageProcessResult and calls onImageProcessed.
 */
package app.offscreen.frames;

import com.fenriro.sdk.offscreen.ImageOrientation;
import com.fenriro.sdk.offscreen.ImageProcessResult;
import com.fenriro.sdk.offscreen.ImageProcessedListener;

import java.nio.ByteBuffer;

public final class ImageProcessedNotifier implements Runnable {
    public final ImageProcessedListener listener;
    public final int width;
    public final int height;
    public final FrameFormat format;
    public final long timestampNs;
    public final ImageOrientation orientation;
    public final ByteBuffer buffer;

    /**
     * All fields are final and set here once, so one notifier describes exactly one frame.
     */
    public ImageProcessedNotifier(ImageProcessedListener listener, int width, int height, FrameFormat format, long timestampNs, ImageOrientation orientation,
                           ByteBuffer buffer) {
        this.listener = listener;
        this.width = width;
        this.height = height;
        this.format = format;
        this.timestampNs = timestampNs;
        this.orientation = orientation;
        this.buffer = buffer;
    }

    @Override
    public final void run() {
        final ImageProcessResult result = new ImageProcessResult(
                width,
                height,
                format,
                timestampNs,
                orientation,
                buffer);
        listener.onImageProcessed(result);
    }
}

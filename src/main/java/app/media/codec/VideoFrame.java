/*
 * Holds one frame's pixel buffer together with its width, height, row stride and rotation in final
 * fields.
 */
package app.media.codec;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class VideoFrame {
    public final Buffer data;
    public final int width;
    public final int height;
    public final int stride;
    public final int rotation;

    public VideoFrame(ByteBuffer byteBuffer, int width, int height, int stride, int rotation) {
        // The given buffer is stored as is, not copied.
        this.data = byteBuffer;
        this.width = width;
        this.height = height;
        this.stride = stride;
        this.rotation = rotation;
    }
}

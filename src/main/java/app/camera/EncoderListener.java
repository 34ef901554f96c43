/*
 * Encoder events: start and stop, ready frames with index, timestamp in nanoseconds and matrix,
 * dropped frames, added tracks, output format, encoded chunks and errors.
 */
package app.camera;

import java.nio.ByteBuffer;

public interface EncoderListener {
    void onEncoderStarted();
    void onEncoderStopped();
    void onFrameReady(int index, long timeNs, float[] matrix);
    void onFrameDropped(int index);
    void onTrackAdded(int index);
    void onOutputFormat(RecordedVideoInfo format);
    void onEncodedData(ByteBuffer data, int flags, int size);
    void onEncoderError(Exception e);
}

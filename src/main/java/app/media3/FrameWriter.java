/*
 * Feeds one captured frame buffer into the encoder: it rewinds the data, converts the timestamp to
 * microseconds, encodes it, and then releases the buffer.
 */
package app.media3;

import app.media5.FrameBuffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import kotlin.jvm.functions.Function1;

public final class FrameWriter implements Function1<FrameBuffer, kotlin.Unit> {
    public final AudioEncoderThread.EncoderThreadConfig target;

    public FrameWriter(AudioEncoderThread.EncoderThreadConfig encoderThreadConfig) {
        this.target = encoderThreadConfig;
    }

    @Override // functions.Function1
    public final kotlin.Unit invoke(FrameBuffer buffer) {
        AudioEncoderThread.EncoderThreadConfig cfg = this.target;
        ByteBuffer data = buffer.getBuffer();
        ((Buffer) data).rewind();
        // Treats the timestamp as seconds; 1.5 becomes 1,500,000 microseconds, and the long cast
        // truncates any fraction.
        long micros = (long) (buffer.getTimestamp().doubleValue() * 1000000);
        cfg.getEncoder().encodeBuffer(micros, data);
        // Released only after encodeBuffer returns, since encoding reads this buffer's data.
        buffer.release();
        return kotlin.Unit.INSTANCE;
    }
}

package app.media3;

import app.media5.FrameBuffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import functions.Function1;

public final class FrameWriter implements Function1 {
    public final AudioEncoderThread.EncoderThreadConfig target;

    public FrameWriter(AudioEncoderThread.EncoderThreadConfig encoderThreadConfig) {
        this.target = encoderThreadConfig;
    }

    @Override // functions.Function1
    public final Object invoke(Object p1) {
        FrameBuffer buffer = (FrameBuffer) p1;
        AudioEncoderThread.EncoderThreadConfig cfg = this.target;
        ByteBuffer data = buffer.getBuffer();
        ((Buffer) data).rewind();
        // Seconds become microseconds, truncated; for example, 1.5 gives 1500000.
        long micros = (long) (buffer.getTimestamp().doubleValue() * 1000000);
        ((AacMediaEncoder) cfg.encoder).encodeBuffer(micros, data);
        // Released only after encodeBuffer returns.
        buffer.release();
        return null;
    }
}

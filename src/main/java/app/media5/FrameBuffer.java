/*
 * A timestamped byte buffer that can be released; withData pairs a new time with new data.
 */
package app.media5;

import app.background.Rational;

import java.nio.ByteBuffer;

public interface FrameBuffer extends Releasable {
    ByteBuffer getBuffer();

    Rational getTimestamp();

    @Override
    void release();

    FrameBuffer withData(Rational timeUs, ByteBuffer buffer);
}

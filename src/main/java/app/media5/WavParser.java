/*
 * Reads the RIFF/WAVE header, then walks chunk headers until it reaches the fmt chunk and builds a
 * WavHeader from it. A short read, a wrong signature, a data chunk met before fmt, or the end of
 * the stream gives null, while IOExceptions from the stream propagate.
 */
package app.media5;

import java.io.FileInputStream;
import java.io.IOException;

public final class WavParser {
    public static final WavParser INSTANCE;

    public static final WavHeader parse(FileInputStream stream) throws IOException {
        byte[] buffer = new byte[4096];
        // Bytes 4 to 7 of this header, the RIFF size, are read but never checked.
        if (stream.read(buffer, 0, 12) != 12) {
            return null;
        } else if (readInt(0, buffer) != 1179011410) { // "RIFF"
            return null;
        } else if (readInt(8, buffer) != 1163280727) { // "WAVE"
            return null;
        } else {
            while (stream.read(buffer, 0, 8) == 8) {
                int chunkId = readInt(0, buffer);
                if (chunkId == 544501094) { // "fmt "
                    if (stream.read(buffer, 0, 16) != 16) {
                        return null;
                    }

                    // Of the 16 fmt bytes, 0-1 hold the format, 2-3 the channels, 4-7 the rate and
                    // 14-15 the bits; 8-13 are not used. For example, bytes 0x01, 0x00 give format
                    // 1.
                    return new WavHeader((short) ((buffer[1] << 8) + (buffer[0] & 0xFF)), (short) ((buffer[3] << 8) + (buffer[2] & 0xFF)), readInt(4, buffer), (short) ((buffer[15] << 8) + (buffer[14] & 0xFF)));
                }

                if (chunkId == 1635017060) { // "data"
                    return null;
                }

                // The size comes from header bytes 4 to 7; an odd size such as 7 is rounded up to
                // 8 before skipping.
                int chunkSize = readInt(4, buffer);
                // Chunks are padded to an even size
                if (chunkSize % 2 == 1) {
                    ++chunkSize;
                }

                stream.skip((long) chunkSize);
            }

            return null;
        }
    }

    // Little-endian 32-bit value
    public static final int readInt(int offset, byte[] buffer) {
        return ((buffer[offset + 3] & 0xFF) << 24) + ((buffer[offset + 2] & 0xFF) << 16) + ((buffer[offset + 1] & 0xFF) << 8) + (buffer[offset] & 0xFF);
    }

    static {
        INSTANCE = new WavParser();
    }
}

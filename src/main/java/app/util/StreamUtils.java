/*
 * Reads from a stream into the start of a buffer until the requested count or end of stream.
 */
package app.util;

import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

    public static int readFully(InputStream inputStream, byte[] buffer, int length) throws IOException {
        // Throws NullPointerException up front when the stream is null.
        inputStream.getClass();
        if (length < 0) {
            throw new IndexOutOfBoundsException("len is negative");
        }
        int index = 0;
        // A length of 0 returns 0 without reading; on end of stream the return is smaller than
        // length, and the buffer must hold at least length bytes.
        while (index < length) {
            int bytesRead = inputStream.read(buffer, 0 + index, length - index);
            if (bytesRead == -1) {
                break;
            }
            index += bytesRead;
        }
        return index;
    }
}

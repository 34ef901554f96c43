package io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Line reader over an InputStream. Lines end with '\n' or '\r\n'; a last line without a terminator
 * is not returned.
 */
public final class LineReader implements Closeable {
    public final InputStream stream;
    public final Charset charset;

    public byte[] buffer;
    public int start;
    public int end;

    /**
     * Creates a reader; only the supported charset is accepted.
     *
     * @param stream input stream
     * @param charset input strings charset
     */
    public LineReader(FileInputStream stream, Charset charset) {
        // throw null raises a NullPointerException for a null charset.
        if (charset == null) {
            throw null;
        }
        if (!charset.equals(StandardCharsets.US_ASCII)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.stream = stream;
        this.charset = charset;
        this.buffer = new byte[8192];
    }

    /**
     * Reads the next line of text from this reader. A line ends with {@code '\n'} or
     * {@code "\r\n"}; the returned string does not include the terminator.
     *
     * @return the contents of the line, not including any line-termination characters
     *
     * @throws EOFException if the stream ends before the next line terminator
     * @throws IOException  if the reader is closed or an I/O error occurs
     */
    public String readLine() throws IOException {
        // Locks on the stream so that readLine and close never interleave on the shared buffer.
        synchronized (stream) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }
            if (start >= end) {
                fillBuf();
            }
            for (int i = start; i != end; ++i) {
                if (buffer[i] == '\n') {
                    // The '\r' is dropped only if it lies in this buffer: for bytes "ab\r\n" at
                    // 0..3, lineEnd is 2 and the line is "ab".
                    int lineEnd = (i != start && buffer[i - 1] == '\r') ? i - 1 : i;
                    String res = new String(buffer, start, lineEnd - start, charset.name());
                    start = i + 1;
                    return res;
                }
            }

            ByteArrayOutputStream out = new ByteArrayOutputStream(80 + (end - start)) {
                @Override
                public String toString() {
                    // Strips a '\r' left at the end of an earlier chunk, which covers a "\r\n"
                    // split across two reads.
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); /* Since we control the charset this will never happen */
                    }
                }
            };
            // If the stream ends before a '\n', EOFException propagates and the bytes gathered
            // here are discarded.
            while (true) {
                out.write(buffer, start, end - start);
                // Marks the buffer as consumed before reading, so if fillBuf throws, the next
                // readLine refills instead of rereading old bytes.
                end = -1;
                fillBuf();
                for (int i = start; i != end; ++i) {
                    if (buffer[i] == '\n') {
                        if (i != start) {
                            out.write(buffer, start, i - start);
                        }
                        start = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        synchronized (stream) {
            // Closing twice does nothing; the stream is closed only once.
            if (buffer != null) {
                buffer = null;
                stream.close();
            }
        }
    }

    /**
     * Reads more data from the stream.
     */
    private void fillBuf() throws IOException {
        int result = stream.read(buffer, 0, buffer.length);
        if (result == -1) {
            throw new EOFException();
        }
        start = 0;
        end = result;
    }
}

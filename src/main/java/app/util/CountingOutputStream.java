/*
 * Output stream wrapper that tallies how many bytes have been passed to the wrapped file stream.
 */
package app.util;

import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

public final class CountingOutputStream extends FilterOutputStream {
    public long bytesWritten = 0;

    public CountingOutputStream(FileOutputStream fileOutputStream) {
        super(fileOutputStream);
    }

    @Override
    public final void write(byte[] bArr, int off, int len) throws IOException {
        this.out.write(bArr, off, len);
        this.bytesWritten += len;
    }

    @Override
    public final void write(int i) throws IOException {
        this.out.write(i);
        this.bytesWritten += 1;
    }

    @Override
    public final void close() throws IOException {
        this.out.close();
    }
}

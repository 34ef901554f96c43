package app.background;

import android.net.Uri;

public interface MediaDurationReader {

    Object readMetadata(Uri uri, h10.d_2 continuation);

    /**
     * A plain call, unlike readMetadata, which suspends through its continuation.
     */
    long readDurationMs(Uri uri);
}

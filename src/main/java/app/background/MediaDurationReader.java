/*
 * Reads media metadata through a suspend-style call and a duration in milliseconds synchronously.
 */
package app.background;

import android.net.Uri;

public interface MediaDurationReader {

    Object readMetadata(Uri uri, kotlin.coroutines.Continuation continuation);

    long readDurationMs(Uri uri);
}

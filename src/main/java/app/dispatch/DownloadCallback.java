/*
 * Receives the outcome of a download in one call, as a file, a time value and an error.
 */
package app.dispatch;

import java.io.File;

public interface DownloadCallback {
    void onResult(File path, long downloadTime, Exception error);
}

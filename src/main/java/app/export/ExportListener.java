/*
 * Receives integer progress updates during an export and the resulting output File when it
 * finishes.
 */
package app.export;

import java.io.File;

public interface ExportListener {
    void onProgress(int progress);

    void onFinished(File output);
}

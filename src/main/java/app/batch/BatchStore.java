/*
 * Contract for writing a batch's metadata or outcome for a given file.
 */
package app.batch;

import java.io.File;

public interface BatchStore {
    void writeMetadata(File file, BatchMetadata metadata);

    void writeOutcome(File file, BatchOutcome outcome);
}

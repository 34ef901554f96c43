/*
 * Contract for turning a file into a list of raw batch events.
 */
package app.files;

import data.batch.RawBatchEvent;

import java.io.File;
import java.util.List;

public interface FileScanner {
    List<RawBatchEvent> scan(File file);
}

/*
 * Combines a handler of raw batch events with file scanning.
 */
package app.files;

import core.DataHandler;

import data.batch.RawBatchEvent;

public interface CaptionsViewModel extends DataHandler<RawBatchEvent>, FileScanner {
    public static final int BEGIN = 0;
}

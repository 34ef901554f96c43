/*
 * Receives each raw batch event with its batch result, plus a close notice.
 */
package app.json;

import data.batch.BatchResult;
import data.batch.RawBatchEvent;

public interface ResultListener {
    void onResult(RawBatchEvent bundle, BatchResult batches);
    void onClose();
}

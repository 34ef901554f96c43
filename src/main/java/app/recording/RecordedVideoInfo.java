/*
 * Immutable path and recorded length of one video file.
 */
package app.recording;

import java.util.Locale;

public final class RecordedVideoInfo {
    public final String filePath;
    public final long recordedLength;

    public RecordedVideoInfo(long recordedLength, String filePath) {
        this.recordedLength = recordedLength;
        this.filePath = filePath;
    }

    public String toString() {
        // Locale.ENGLISH keeps the number in Western digits whatever the device locale is.
        return String.format(Locale.ENGLISH, "RecordedVideoInfo {filePath = %s, recordedLength = %d} ", this.filePath, Long.valueOf(this.recordedLength));
    }
}

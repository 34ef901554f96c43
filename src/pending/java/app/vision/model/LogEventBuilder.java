/*
 * Mutable holder for the three values the LogEvent constructor reads.
 */
package app.vision.model;

public final class LogEventBuilder {
    public CommonLogEvent commonLogEvent;
    public ImageInfo imageInfo;
    public DetectorOptions detectorOptions;
}

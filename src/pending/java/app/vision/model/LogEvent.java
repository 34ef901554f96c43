/*
 * Holds three final references taken from a LogEventBuilder at construction, so later reassignment
 * of builder fields leaves the event unchanged.
 */
package app.vision.model;

public final class LogEvent {
    public final CommonLogEvent commonLogEvent;
    public final ImageInfo imageInfo;
    public final DetectorOptions detectorOptions;

    public LogEvent(LogEventBuilder builder) {
        this.commonLogEvent = builder.commonLogEvent;
        this.imageInfo = builder.imageInfo;
        this.detectorOptions = builder.detectorOptions;
    }
}

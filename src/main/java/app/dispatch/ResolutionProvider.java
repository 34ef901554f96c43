/*
 * Reports which named resolution to use for preview, capture, recording and output.
 */
package app.dispatch;

public interface ResolutionProvider {

    Resolutions.Resolution getPreviewResolution();

    Resolutions.Resolution getCaptureResolution();

    Resolutions.Resolution getRecordResolution();

    Resolutions.Resolution getOutputResolution();
}

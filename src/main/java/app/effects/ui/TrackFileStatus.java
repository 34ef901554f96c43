/*
 * How a track file was judged: valid, broken, unsupported format, or camera.
 */
package app.effects.ui;

public enum TrackFileStatus {
    VALID_FILE,
    BROKEN_FILE,
    UNSUPPORTED_FORMAT,
    CAMERA;

    private TrackFileStatus() {
    }
}

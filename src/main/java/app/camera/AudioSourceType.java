/*
 * Audio choices for a recording. Each value pairs whether audio is captured with whether echo
 * cancellation applies, and echo cancellation only comes together with capture.
 */
package app.camera;

public enum AudioSourceType {
    NO_CAPTURE(false, false),
    CAPTURE(true, false),
    CAPTURE_WITH_ECHO_CANCELER(true, true);

    public final boolean capturesAudio;
    public final boolean echoCanceled;

    AudioSourceType(boolean capture, boolean echoCanceler) {
        capturesAudio = capture;
        echoCanceled = echoCanceler;
    }
}

package app.enums;

import app.camera.RecordSession;
import app.camera.RecordedVideoInfo;
import app.camera.RecordingMessageHandler;
import app.dispatch.DownloadCallback;
import app.media3.AudioInput;

import java.io.File;
import java.util.List;

/**
 * Hands the muxer's result for one recording to the session's recording handler: the video with
 * its WAV track as message 2, or the error as message 7.
 */
public final class FrameSink implements DownloadCallback {
    public final RecordSession session;
    /**
     * The inputs that the muxer encodes; with none, the video has no audio track.
     */
    public final List<AudioInput> inputs;

    public FrameSink(RecordSession session, List<AudioInput> inputs) {
        this.session = session;
        this.inputs = inputs;
    }

    @Override
    public void onResult(File path, long durationMs, Exception error) {
        RecordingMessageHandler handler = session.errorHandler;
        if (error != null) {
            handler.sendMessage(handler.obtainMessage(7, error));
            return;
        }
        File audio = session.audioPath != null ? new File(session.audioPath) : null;
        RecordedVideoInfo info = new RecordedVideoInfo(path, audio, durationMs, !inputs.isEmpty());
        handler.sendMessage(handler.obtainMessage(2, info));
    }
}

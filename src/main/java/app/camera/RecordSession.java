/*
 * State for one recording: output path, speed, camera handler for replies, error handler, size,
 * mirror flag, frame sink and audio inputs. RecordStartHandler assigns recorder and resets
 * cancelled, then posts the session back to the camera handler.
 */
package app.camera;

import android.os.Handler;
import android.util.Size;

import app.enums.FrameSink;
import app.gl2.SurfaceOutput;
import app.media3.AudioInput;
import app.media3.MuxerWrapper;

import java.util.ArrayList;
import java.util.List;

public final class RecordSession {
    public final String path;
    public final float speed;
    public final Handler camera;
    public final RecordingMessageHandler errorHandler;
    public final Size size;
    public final boolean mirror;
    public final FrameSink frameSink;
    public final String audioPath;
    public final WavWriter audioTrack;
    public final List<AudioInput> clips;
    public long startTime = -1;
    /**
     * volatile, because RecordStartHandler writes it on its own worker thread.
     */
    public volatile boolean cancelled = false;
    public SurfaceOutput renderer;
    public MuxerWrapper recorder;

    public RecordSession(String path, float speed, Handler camera, RecordingMessageHandler errorHandler, Size size, ArrayList<AudioInput> audio, ArrayList<AudioInput> video, boolean mirror) {
        this.path = path;
        this.speed = speed;
        this.camera = camera;
        this.errorHandler = errorHandler;
        this.size = size;
        // With any audio inputs, they are written to a WAV file at path plus ".wav" (out.mp4 gives
        // out.mp4.wav) and clips holds only the video inputs. Otherwise clips is a fresh list of
        // the video inputs, since audio adds nothing.
        if (!audio.isEmpty()) {
            clips = video;
            audioPath = path + ".wav";
            audioTrack = new WavWriter(audioPath, audio);
        } else {
            audioPath = null;
            audioTrack = null;
            var acc = new ArrayList<AudioInput>();
            acc.addAll(video);
            acc.addAll(audio);
            clips = acc;
        }
        // The frame sink always gets the video list, whichever branch ran.
        this.frameSink = new FrameSink(this, video);
        this.mirror = mirror;
    }
}

/*
 * Flushes and releases an AudioTrack, then posts a type-0 notification for the listener to the
 * handler and signals the releaser. It then decrements the shared counter o0 under the m0 lock,
 * shutting n0 down when the counter reaches zero. The failure path does the same bookkeeping and
 * then rethrows.
 */
package audio;

import android.media.AudioTrack;
import android.os.Handler;

import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink;

public final class AudioTrackReleaseTask implements Runnable {

    public final AudioTrack track;
    public final AudioSink.b_2 listener;
    public final Handler handler;
    public final AudioSink.a_2 callback;
    public final v4.Signal releaser;

    public AudioTrackReleaseTask(AudioTrack track, AudioSink.b_2 listener, Handler handler, AudioSink.a_2 callback, v4.Signal releaser) {
        this.track = track;
        this.listener = listener;
        this.handler = handler;
        this.callback = callback;
        this.releaser = releaser;
    }

    @Override
    public final void run() {
        AudioTrack track = this.track;
        AudioSink.b_2 l = this.listener;
        Handler handler = this.handler;
        AudioSink.a_2 cb = this.callback;
        v4.Signal rel = this.releaser;

        try {
            track.flush();
            track.release();
        } catch (Throwable t) {
            // Posting is skipped when the handler's looper thread is no longer alive, since
            // nothing would run the message.
            if (l != null && handler.getLooper().getThread().isAlive()) {
                handler.post(new AudioSinkEventTask(0, l, cb));
            }
            rel.signal();

            // Shut the shared release executor down once no release is pending.
            synchronized (DefaultAudioSink.m0) {
                // Example: with o0 at 1, this decrement makes it 0, so n0 is shut down and set to
                // null inside the same lock.
                if (--DefaultAudioSink.o0 == 0) {
                    DefaultAudioSink.n0.shutdown();
                    DefaultAudioSink.n0 = null;
                }
            }
            // The signal and the counter are settled before the error propagates.
            throw t;
        }
        if (l != null && handler.getLooper().getThread().isAlive()) {
            handler.post(new AudioSinkDispatchTask(0, l, cb));
        }
        rel.signal();

        synchronized (DefaultAudioSink.m0) {
            if (--DefaultAudioSink.o0 == 0) {
                DefaultAudioSink.n0.shutdown();
                DefaultAudioSink.n0 = null;
            }
        }
    }
}

/*
 * Receives output capability updates for a DefaultAudioSink and requires them to arrive on the
 * sink's i0 looper. When the value differs from the stored x, it stores the value and tells the
 * renderer's capabilities listener.
 */
package audio;

import android.os.Looper;

import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink;

import renderer.AbstractRenderer;
import renderer.ListenerRegistry;

public final class AudioSinkLooperListener implements androidx.media3.exoplayer.audio.a_2.e_2 {

    public final DefaultAudioSink sink;

    public AudioSinkLooperListener(DefaultAudioSink sink) {
        this.sink = sink;
    }

    @Override
    public final void a(OutputCapabilities value) {
        DefaultAudioSink s = this.sink;
        // This call throws a NullPointerException when the sink is null, before any looper check.
        s.getClass();
        // Must be called on the playback looper.
        Looper looper = Looper.myLooper();
        Looper playbackLooper = s.i0;
        if (playbackLooper != looper) {
            // A looper that is absent shows as "null" in the message, so a call from a thread
            // without a looper reports current looper (null).
            String playbackName = playbackLooper == null ? "null" : playbackLooper.getThread().getName();
            String currentName = looper == null ? "null" : looper.getThread().getName();
            throw new IllegalStateException("Current looper (" + currentName + ") is not the playback looper (" + playbackName + ")");
        }
        // Equal capabilities change nothing and notify no one, so repeated identical updates are
        // ignored.
        if (!value.equals(s.x)) {
            s.x = value;
            AudioSink.b_2 broadcaster = s.s;
            if (broadcaster != null) {
                AbstractRenderer renderer = ((androidx.media3.exoplayer.audio.g_2.b_2) broadcaster).this$0;
                ListenerRegistry.Listener listener;
                // Only the read of the listener happens under the renderer lock; the callback
                // itself runs after the lock is released.
                synchronized (renderer.lock) {
                    listener = renderer.capabilitiesListener;
                }
                if (listener != null) {
                    ((selection.RendererListener) listener).onRendererCapabilitiesChanged();
                }
            }
        }
    }
}

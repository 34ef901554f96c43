/*
 * The player operations the effects UI relies on: play and prepared queries, pause, stop and
 * release, precise or direct seeking, a playback range, looping, pitch, volume and a Long progress
 * listener.
 */
package app.effects.ui;

import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface MediaPlayerControls {
    boolean isPlaying();

    boolean isPrepared();

    void pause();

    void release();

    void seekPrecise(long value, boolean exact);

    void seekTo(long value);

    void setDataSource(Uri path);

    void setLooping(boolean loop);

    void setPitch(float value);

    void setProgressListener(Function1<? super Long, Unit> listener);

    void setRange(long value, long offset);

    void setVolume(float value);

    void stop();
}

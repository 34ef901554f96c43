/*
 * Playback contract for an EditorMusicEffect loaded with a Context: play, pause, seek, and control
 * volume, volume range and fade.
 */
package app.music.editor;

import android.content.Context;
import android.util.Range;

import com.fenriro.sdk.core.effects.FadeEffect;
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface MusicPlayer {
    boolean isPlaying();

    void setVolumeRange(Range<Float> volumeRange);

    void release();

    void load(Context context, EditorMusicEffect editorMusicEffect);

    void start();

    void setVolume(float volume);

    void pause();

    void setFade(FadeEffect fadeEffect);

    void prepare();

    void seekTo(int position);

    /**
     * Unlike seekTo, takes a long position and reports completion through the callback with a
     * Long.
     */
    void seekToAsync(long position, Function1<? super Long, Unit> onSeekCompleted);
}

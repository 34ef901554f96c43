/*
 * Declares the operations of a video player. They cover setup through a VideoDecoder; clip
 * dimensions, tracks, overlays, output size, volume and mute; play, pause and rewind; and
 * advancing by a timeline time in milliseconds. Errors and play-state changes come back through
 * the nested PlayerCallbacks given to setProgressListener. release takes a no-argument callback
 * instead of returning a result.
 */
package app.player;

import android.util.Size;

import app.effects.model.SpeedTimedEffect;
import app.effects.pool.EffectError;
import app.effects.pool.PlayState;
import app.video.resolution.Dimensions;
import app.video.resolution.VideoRecordRange;

import effects.TimelineEffect;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.LongRange;

public interface VideoPlayer2 {

    List<LongRange> buildSegments(List<VideoRecordRange> videos, Dimensions destination);

    void updateTrack(TimelineEffect track);

    boolean isPlaying();

    void pause();

    void rewind();

    void onTimelineTick(int timelineTimeMs);

    void setClip(Dimensions source, boolean immediate);

    Dimensions getClip();

    void play(boolean looping);

    void setSize(Size size);

    void setTracks(List<? extends TimelineEffect> list);

    void setVolume(float volume);

    void setMuted(boolean muted);

    void setOverlays(ArrayList<SpeedTimedEffect> list);

    void initialize(VideoDecoder decoder);

    void setProgressListener(PlayerCallbacks listener);

    void release(Function0<Unit> onReleased);

    /**
     * A playback error is reported with an EffectError, and a change of play state with a PlayState.
     */
    interface PlayerCallbacks {

        void onError(EffectError error);

        void onPlayStateChanged(PlayState state);

    }
}

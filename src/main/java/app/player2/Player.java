package app.player2;

import android.os.ParcelUuid;

import effects.TimelineEffect;

/**
 * seekTo and setStartTime take times in milliseconds.
 */
public interface Player {
    ParcelUuid getSessionUuid();

    void prepare();

    void release();

    void stop();

    void setVolume(float volume);

    void seekTo(long timeMs);

    void setScalingMode(TimelineEffect effect);

    void setStartTime(long startTimeMs);

    void setRepeatMode(int repeatMode);
}

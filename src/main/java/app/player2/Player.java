/*
 * Playback control tied to a session UUID: restart, stop, release, speed, seeking, effect updates
 * and timeline ticks.
 */
package app.player2;

import android.os.ParcelUuid;

import effects.TimelineEffect;

/**
 * seekTo and startFrom take times in milliseconds.
 */
public interface Player {
    ParcelUuid getSessionUuid();

    void restart();

    void release();

    void stop();

    void setSpeed(float speed);

    void seekTo(long timeMs);

    void updateEffect(TimelineEffect effect);

    void startFrom(long timelineTimeMs);

    /**
     * Receives timeline time as an int, unlike the long times taken by seekTo and startFrom.
     */
    void onTimelineTick(int timelineTimeMs);
}

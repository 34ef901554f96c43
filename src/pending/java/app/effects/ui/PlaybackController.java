package app.effects.ui;

import l40.m1_2;

/**
 * Exposes the player job alongside start and stop.
 */
public interface PlaybackController {
    m1_2 getPlayerJob();

    void start();

    void stop();
}

/*
 * Single-method contract that vibrates for a duration given as a long.
 */
package app.background;

public interface VibrationEffectPlayer {

    void vibrate(long duration);
}

/*
 * Starts and stops playback and switches looping on or off.
 */
package app.effects6;

public interface TrimmerControls {

    void play();

    void stop();

    void setLooping(boolean looping);

}

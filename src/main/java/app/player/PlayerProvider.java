/*
 * Exposes a single accessor for a VideoPlayer2.
 */
package app.player;

public interface PlayerProvider {

    VideoPlayer2 getPlayer();

}

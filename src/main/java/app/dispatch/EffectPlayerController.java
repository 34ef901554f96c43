/*
 * Starts and stops an effect player, exposes it as an EffectPlayer2, and builds a player for a
 * given screen size.
 */
package app.dispatch;

import android.util.Size;

import com.fenriro.sdk.core.effects.SimpleEffectPlayer;

public interface EffectPlayerController {
    void start();

    void stop();

    EffectPlayer2 getEffectPlayer();

    SimpleEffectPlayer createPlayer(Size screenSize);
}

/*
 * Receives text effects being added or removed, the edit being cleared, and a ready thumbnail with
 * its appearance parameters and downscale factor.
 */
package app.effects6;

import android.graphics.Bitmap;

import app.subtitle.TextOnVideoAppearanceParams;

import com.fenriro.sdk.veui.domain.effects.ObjectEffect;

public interface EffectEditListener {

    void onEffectAdded(ObjectEffect.TextEffect effect);

    void onEffectRemoved(ObjectEffect.TextEffect effect);
    void onEditCleared();
    void onThumbnailReady(Bitmap thumbnail, TextOnVideoAppearanceParams params, float downscaleFactor);
}

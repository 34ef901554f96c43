/*
 * Wraps an Effect so that each provide call returns a new UriMaskEffect built from the wrapped
 * effect's URI.
 */
package editor3;

import com.fenriro.sdk.core.effects.Effect;
import com.fenriro.sdk.core.effects.EffectProvider;
import app.effects3.UriMaskEffect;

public final class EffectUriProvider implements EffectProvider {
    public final Effect effect;

    public EffectUriProvider(Effect effect) {
        this.effect = effect;
    }

    @Override
    public final Object provide() {
        return new UriMaskEffect(this.effect.getEffectUri());
    }
}

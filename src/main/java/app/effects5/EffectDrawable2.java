/*
 * Supplies a visual effect whose renderer is a ZoomRenderer built from a mirror flag and a
 * variant, along with an identity, a type code and a cache key.
 */
package app.effects5;

import android.util.Size;

import app.effects.lut.DefaultRenderParamsProvider;

import com.fenriro.sdk.core.effects.EffectRenderer;
import com.fenriro.sdk.core.effects.RenderParamsProvider;
import com.fenriro.sdk.core.effects.VisualEffectDrawable;

import java.util.UUID;

public final class EffectDrawable2 implements VisualEffectDrawable {
    public final boolean mirrored;
    public final int variant;
    /**
     * Random per instance, so two drawables with equal settings still have different UUIDs.
     */
    public final UUID uuid = UUID.randomUUID();

    public EffectDrawable2(boolean mirrored, int variant) {
        this.mirrored = mirrored;
        this.variant = variant;
    }

    @Override
    public final UUID getUuid() {
        return uuid;
    }

    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public final EffectRenderer createEffectRenderer(Size size) {
        return new ZoomRenderer(mirrored, variant, size);
    }

    @Override
    public final String getCacheKey() {
        // The key depends only on variant and mirrored, not the UUID: variant 3 with mirrored true
        // gives the class name followed by 3true.
        return EffectDrawable2.class.getName() + variant + mirrored;
    }

    @Override
    public final RenderParamsProvider getRenderParamsProvider() {
        return new DefaultRenderParamsProvider();
    }
}

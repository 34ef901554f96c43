package effects3;

import android.util.Size;

import app.effects.lut.DefaultRenderParamsProvider;

import com.fenriro.sdk.core.effects.EffectRenderer;
import com.fenriro.sdk.core.effects.RenderParamsProvider;
import com.fenriro.sdk.core.effects.VisualEffectDrawable;

import java.util.UUID;

/**
 * The slideshow's effect for a landscape slide, beside the zoom of a portrait one: the slide pans
 * sideways over timeMove seconds, left to right or back.
 */
public final class PanEffectDrawable implements VisualEffectDrawable {
    public final boolean toRight;
    public final int timeMove;
    public final UUID uuid = UUID.randomUUID();

    public PanEffectDrawable(boolean toRight, int timeMove) {
        this.toRight = toRight;
        this.timeMove = timeMove;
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
        return new PanRenderer(toRight, timeMove, size);
    }

    @Override
    public final String getCacheKey() {
        return PanEffectDrawable.class.getName() + timeMove + toRight;
    }

    @Override
    public final RenderParamsProvider getRenderParamsProvider() {
        return new DefaultRenderParamsProvider();
    }
}

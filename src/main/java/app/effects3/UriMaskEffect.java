/*
 * Describes a visual mask effect loaded from a Uri. Each instance gets its own random UUID at
 * construction, while all instances share one constant cache key and default render parameters.
 * The name comes from the Uri's last path segment. Rendering is not done through this object,
 * because createEffectRenderer always throws.
 */
package app.effects3;

import android.net.Uri;
import android.util.Size;

import app.effects.lut.DefaultRenderParamsProvider;

import com.fenriro.sdk.core.effects.EffectRenderer;
import com.fenriro.sdk.core.effects.RenderParamsProvider;
import com.fenriro.sdk.core.effects.VisualMaskEffectDrawable;

import java.util.UUID;

public final class UriMaskEffect implements VisualMaskEffectDrawable {
    public final Uri effectUri;
    /**
     * Generated once per instance, so two masks built from the same Uri still have different ids.
     */
    public final UUID uuid = UUID.randomUUID();

    public UriMaskEffect(Uri effectUri) {
        this.effectUri = effectUri;
    }

    @Override
    public String getCacheKey() {
        // Every mask instance returns this same key, so anything cached by it is shared across all
        // masks.
        return "MASK_SHADER_KEY";
    }

    @Override
    public RenderParamsProvider getRenderParamsProvider() {
        return new DefaultRenderParamsProvider();
    }

    @Override
    public Uri getEffectUri() {
        return effectUri;
    }

    @Override
    public EffectRenderer createEffectRenderer(Size size) {
        // Мы не будем использовать этот параметр для масок. (We won’t use this setting for masks.)
        throw new RuntimeException(" For Mask Drawable use External render !!!");
    }

    @Override
    public String getName() {
        // Uri.EMPTY is compared first so that an empty Uri yields "" without asking for its path.
        Uri lui = Uri.EMPTY;
        if (lui.equals(effectUri)) {
            return "";
        } else {
            try {
                return effectUri.getLastPathSegment();
            } catch (IllegalArgumentException e) {
                return "";
            }
        }
    }

    @Override
    public UUID getUuid() {
        return uuid;
    }

    @Override
    public int getType() {
        return 4;
    }
}

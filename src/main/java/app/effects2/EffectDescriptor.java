package app.effects2;

import com.fenriro.sdk.core.effects.EffectProvider;

/**
 * An effect provider that also exposes its class, id, name, color and icon resources.
 */
public interface EffectDescriptor<T> extends EffectProvider<T> {
    Class<? extends T> getClazz();

    int getColorRes();

    int getIconRes();

    String getId();

    int getNameRes();
}

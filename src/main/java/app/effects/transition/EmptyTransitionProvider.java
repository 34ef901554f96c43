/*
 * Describes a transition option that does nothing. It hands out one shared NoOpEffectDrawable with
 * its class, the id "empty", and fixed icon, thumbnail and title resources. Every getter returns a
 * final field set when the object is built, so results never vary between calls.
 */
package app.effects.transition;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.fenriro.sdk.core.effects.EffectDrawable;
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider;
import com.misavia.learning.R;

public final class EmptyTransitionProvider implements TransitionEffectProvider {

    @NonNull
    public final NoOpEffectDrawable effect = new NoOpEffectDrawable();

    @NonNull
    public final Class<? extends EffectDrawable> effectClass = effect.getClass();

    @DrawableRes
    public final int thumbRes = R.drawable.ic_v2_effect_normal;

    @DrawableRes
    public final int iconRes = R.drawable.ic_transition_empty;

    @StringRes
    public final int titleRes = R.string.transition_effect_empty;

    @NonNull
    public final String effectId = "empty";

    public EmptyTransitionProvider() {

    }

    @Override
    @NonNull
    public final Class<? extends EffectDrawable> getClazz() {
        return this.effectClass;
    }

    @Override
    @DrawableRes
    public final int getIconRes() {
        return this.iconRes;
    }

    @Override
    @NonNull
    public final String getId() {
        return this.effectId;
    }

    @Override
    @DrawableRes
    public final int getThumbRes() {
        return this.thumbRes;
    }

    @Override
    @StringRes
    public final int getTitleRes() {
        return this.titleRes;
    }

    @Override
    @NonNull
    public final Object provide() {
        // Returns the same drawable on every call, so all callers of one provider share a single
        // instance.
        return this.effect;
    }
}

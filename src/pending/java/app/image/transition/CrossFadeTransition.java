package app.image.transition;

import ai.i_2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

/**
 * An
 * {@link Transition}
 * that produces an animation between an existing item in a
 * {@link ImageView}
 * and the new Resource using a
 * {@link TransitionDrawable}.
 * <p>If the current item in the
 * {@link ImageView}
 * is null, this transition uses a
 * transparent {@code ColorDrawable} instead.</p>
 */
public final class CrossFadeTransition implements Transition<Object> {
    @Override
    public final boolean transition(Object obj, TransitionTarget transitionTarget1) {
        Drawable drawable = (Drawable) obj;
        i_2 animate = (ai.e_2) transitionTarget1;
        Drawable currentDrawable = ((ImageView) animate.d).getDrawable();
        // TransitionDrawable needs two layers, and a null current drawable becomes transparent
        // ColorDrawable; the first layer shows at the start and the new drawable at the end.
        TransitionDrawable transitionDrawable = new TransitionDrawable(
                new Drawable[]{currentDrawable == null ? new ColorDrawable(Color.TRANSPARENT) : currentDrawable, drawable});
        transitionDrawable.setCrossFadeEnabled(crossFadeEnabled);
        // Starts before the drawable is set on the view, so the animation runs from when it is
        // attached.
        transitionDrawable.startTransition(durationMs);
        ((ImageView) animate.d).setImageDrawable(transitionDrawable);
        // Returns true after setting the drawable on the view itself.
        return true;
    }

    public final int durationMs;
    public final boolean crossFadeEnabled;

    public CrossFadeTransition(int i, boolean flag) {
        durationMs = i;
        crossFadeEnabled = flag;
    }
}

package app.image.transition;

import android.graphics.drawable.Drawable;

/**
 * A
 * {@link TransitionFactory}
 * implementation that creates {@link CrossFadeTransition}s for when the Resource is a Drawable.
 */
public final class DrawableTransitionFactory implements TransitionFactory<Drawable> {
    public final int durationMs;
    public final boolean crossFadeEnabled;

    public CrossFadeTransition crossFadeTransition;

    /**
     * @param durationMs       The duration of the transition in milliseconds.
     * @param crossFadeEnabled See {@link android.graphics.drawable.TransitionDrawable#setCrossFadeEnabled(boolean)}.
     */
    public DrawableTransitionFactory(int durationMs, boolean crossFadeEnabled) {
        this.durationMs = durationMs;
        this.crossFadeEnabled = crossFadeEnabled;
    }

    @Override
    public final Transition create(hh.a_2 dataSource) {
        // MEMORY_CACHE results get no animation.
        if (dataSource == hh.a_2.MEMORY_CACHE) {
            return NoTransition.INSTANCE;
        }
        // Built on the first non-cache request and shared by every later one, so duration and
        // cross-fade are fixed per factory.
        if (crossFadeTransition == null) {
            crossFadeTransition = new CrossFadeTransition(durationMs, crossFadeEnabled);
        }
        return crossFadeTransition;
    }
}

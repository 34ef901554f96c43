/*
 * A player control that drives a countdown-style recording animation. createView builds a themed,
 * square, centred CounterAnimationView and returns that same view on every later call. prepare
 * attaches an animation listener, and start runs the animation with 3000L. cancel acts only while
 * the view reports it is animating: it clears the flag, cancels and drops the view's Timer, and
 * reports a cancel to the listener. Listeners passed to prepare before createView are lost, so
 * createView must come first.
 */
package app.zenteto;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import android.view.ContextThemeWrapper;

import com.misavia.learning.R;

import app.effects.ui.PlayerControl;
import app.ui2.AnimationListener;
import app.ui2.CounterAnimationView;
import app.view.IconLoader;

import java.util.Timer;

/**
 * Player control backed by a single CounterAnimationView that createView builds on first use.
 * Until then, start, cancel and prepare do nothing.
 */
public final class VoiceRecordingTimer implements PlayerControl {
    /**
     * Once set, this field is never replaced, so a later context passed to createView is ignored.
     */
    public CounterAnimationView timerView;

    @Override
    public final void cancel() {
        CounterAnimationView timerView = this.timerView;
        boolean isAnimating = false;
        // An idle view is left untouched, and no cancel callback fires for it.
        if (timerView != null ? timerView.getAnimating() : false) {
            isAnimating = true;
        }
        if (isAnimating) {
            CounterAnimationView timerView2 = this.timerView;
            if (timerView2 != null) {
                timerView2.setAnimating(false);
                Timer timer = timerView2.getTimer();
                if (timer != null) {
                    timer.cancel();
                }
                // Cleared after cancelling, so the view no longer holds a stopped Timer.
                timerView2.setTimer(null);
                AnimationListener animatorListener = timerView2.getAnimatorListener();
                if (animatorListener != null) {
                    // The callback expects an Animator, so a new ValueAnimator that was never
                    // started is passed just to report the cancel.
                    animatorListener.onAnimationCancel(new ValueAnimator());
                }
            }
        }
    }

    @Override
    public final View createView(Context context) {
        CounterAnimationView counterAnimationView = this.timerView;
        if (counterAnimationView == null) {
            // The view's style comes from the theme attribute that IconLoader resolves against the
            // given context.
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, IconLoader.INSTANCE.resolveThemeResourceId(context, R.attr.zenteToVoiceRecordingTimerAnimationStyle));
            counterAnimationView = new CounterAnimationView(contextThemeWrapper);
            Resources resources = context.getResources();
            // The same pixel dimension is used for both width and height, which makes the view
            // square.
            int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.voice_record_button_animation_size);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dimensionPixelSize, dimensionPixelSize);
            // Gravity.CENTER
            layoutParams.gravity = 17;
            counterAnimationView.setLayoutParams(layoutParams);
            this.timerView = counterAnimationView;
        }
        return counterAnimationView;
    }

    @Override
    public final void prepare(AnimationListener animationListener) {
        CounterAnimationView counterAnimationView = this.timerView;
        // A listener passed before createView is dropped rather than stored for later.
        if (counterAnimationView != null) {
            counterAnimationView.setAnimatorListener(animationListener);
        }
    }

    @Override
    public final void start() {
        CounterAnimationView counterAnimationView = this.timerView;
        if (counterAnimationView != null) {
            counterAnimationView.startAnimation(3000L);
        }
    }
}

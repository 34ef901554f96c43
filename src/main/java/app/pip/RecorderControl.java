/*
 * View factory for recorder control: cancel, pause, timer duration and an animation-listener
 * source.
 */
package app.pip;

import app.ui2.AnimationListener;
import app.effects.ui.ViewFactory;

public interface RecorderControl extends ViewFactory {
    void cancel();

    void pause();

    void setDuration(TimerEntry timerEntry);

    void setSource(AnimationListener animationListener);
}

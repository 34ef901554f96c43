/*
 * A view-producing player that can be prepared with an animation listener, started and cancelled.
 */
package app.effects.ui;

import app.ui2.AnimationListener;

public interface PlayerControl extends ViewFactory {
    void cancel();

    void prepare(AnimationListener listener);

    void start();
}

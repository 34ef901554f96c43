/*
 * A callback that is passed a Draft when the state changes.
 */
package app.effects.ui;

public interface StateListener {
    void onStateChanged(Draft state);
}

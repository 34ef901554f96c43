/*
 * A view factory that also accepts finish and reset calls.
 */
package app.pip;

import app.effects.ui.ViewFactory;

public interface ActionListener extends ViewFactory {
    void finish();

    void reset();
}

/*
 * Passes an ExtendedBinding to the StateHolder base constructor as its state.
 */
package app.wiring;

import app.garnerex.state.StateHolder;

public final class ChildBinding extends StateHolder {
    public ChildBinding(ExtendedBinding state) {
        super(state);
    }
}

/*
 * Holds three observable states. The value and the target both start at the given value, and the
 * running flag starts false.
 */
package animation;

import runtime.ComposeHelpers;
import v0.MutableState;

public final class TransformState<S> {
    public final MutableState runningState;
    public final MutableState targetState;
    public final MutableState valueState;

    public TransformState(S s) {
        this.valueState = ComposeHelpers.createMutableState(s);
        this.targetState = ComposeHelpers.createMutableState(s);
        this.runningState = ComposeHelpers.createMutableState(Boolean.FALSE);
    }
}

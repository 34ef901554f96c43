/*
 * Hands only the SessionBinding to the ConnectionStateHolder base constructor and defines no
 * members of its own.
 */
package app.wiring;

import app.garnerex.state.ConnectionStateHolder;

public final class ExtendedBinding extends ConnectionStateHolder {
    public ExtendedBinding(
            SessionSettings settings,
            SessionConnection connection,
            SessionBinding messages
    ) {
        super(messages);
    }
}

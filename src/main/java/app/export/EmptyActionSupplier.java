/*
 * Implements ActionSupplier by returning the shared Kotlin Unit singleton on every call.
 */
package app.export;

import kotlin.Unit;

public final class EmptyActionSupplier implements ActionSupplier {
    @Override
    public Unit getUnit() {
        return Unit.INSTANCE;
    }
}

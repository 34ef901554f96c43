/*
 * Declares one getter that hands back a Kotlin Unit value.
 */
package app.export;

import kotlin.Unit;

public interface ActionSupplier {
    Unit getUnit();
}

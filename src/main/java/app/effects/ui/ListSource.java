/*
 * A supplier that returns a raw, untyped ArrayList on each call.
 */
package app.effects.ui;

import java.util.ArrayList;

public interface ListSource {
    ArrayList provide();
}

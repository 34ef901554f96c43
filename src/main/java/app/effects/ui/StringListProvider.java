/*
 * A supplier that returns a list of strings on each call.
 */
package app.effects.ui;

import java.util.List;

public interface StringListProvider {
    List<String> provide();
}

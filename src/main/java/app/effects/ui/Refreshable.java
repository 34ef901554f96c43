/*
 * A single refresh action with no arguments and no result.
 */
package app.effects.ui;

public interface Refreshable {
    void refresh();
}

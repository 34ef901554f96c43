/*
 * Supplies a raw ArrayList of items, so callers must cast each element themselves.
 */
package app.effects6;

import java.util.ArrayList;

public interface ItemsProvider {

    @SuppressWarnings("rawtypes")
    ArrayList getItems();

}

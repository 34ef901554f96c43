/*
 * Declares a collection that reports its selected items, its size and an int lookup that takes a
 * flag.
 */
package app.effects6;

import java.util.ArrayList;

public interface EffectCollection {

    ArrayList getSelectedItems();

    int getSize();

    int indexOf(int item, boolean flag);
}

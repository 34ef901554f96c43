/*
 * ArrayList created with a given initial capacity.
 */
package app.util;

import java.util.ArrayList;

public final class SizedList<E> extends ArrayList<E> {
    public SizedList(int arrayLength) {
        super(arrayLength);
    }
}

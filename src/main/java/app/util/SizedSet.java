/*
 * HashSet created as a copy of another set.
 */
package app.util;

import java.util.HashSet;

public final class SizedSet<E> extends HashSet<E> {
    public static final int DEFAULT_FLAGS = 0;

    public SizedSet(HashSet<E> hashSet) {
        super(hashSet);
    }

}

package app.effects2;

import androidx.activity.r;

import java.util.Comparator;

/** Compares items by priority with the arguments swapped, giving descending order. */
public final class ItemComparator<T> implements Comparator {
    @Override
    public final int compare(Object o, Object o1) {
        // Both arguments are cast to ClassResourceKey, so any other element type throws
        // ClassCastException.
        return r.h(((ClassResourceKey) o1).priority, ((ClassResourceKey) o).priority);
    }
}

/*
 * Orders elements by descending key: it applies the selector to both arguments and compares them
 * in swapped order, so larger keys sort first.
 */
package app.pip;

import app.camera.ui.SortKeySelector;

import java.util.Comparator;

public final class DescendingComparator<T> implements Comparator {
    public final q10.l_2 selector;

    public DescendingComparator(SortKeySelector sortKeySelector) {
        this.selector = sortKeySelector;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        q10.l_2 function1 = this.selector;
        // Both keys must be Comparable, otherwise the cast throws ClassCastException.
        return androidx.activity.r.h((Comparable) function1.invoke(second), (Comparable) function1.invoke(first));
    }
}

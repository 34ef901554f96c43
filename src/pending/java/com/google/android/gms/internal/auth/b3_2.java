package com.google.android.gms.internal.auth;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Sorted map that keeps up to a fixed number of entries in a sorted list and moves any further
 * entries into a sorted overflow map.
 */
@SuppressWarnings("unchecked")
public class b3_2<K extends Comparable<K>, V> extends AbstractMap<K, V> {
    /**
     * Not read anywhere in this class.
     */
    public static final int j;
    /**
     * Set once by a(); from then on every mutating call throws through f().
     */
    public boolean g;
    public volatile a3_2 h;
    public final int d;
    /**
     * Sorted list of at most d entries, each sorting before every key in the overflow map f.
     */
    public List<y2_2> e;
    public Map<K, V> f;
    // Descending view of the overflow map.
    public Map<K, V> i;

    static {
        j = 0;
    }

    /**
     * Creates a new instance with the given threshold for switching to use the overflow entries map.
     */
    public b3_2(int maxEntries) {
        this.d = maxEntries;
        // The shared empty collections are swapped for real ones on the first insert.
        this.e = Collections.emptyList();
        this.f = Collections.emptyMap();
        this.i = Collections.emptyMap();
    }

    /**
     * Make this map immutable from this point forward.
     */
    public void a() {
        // Calling a() again changes nothing. i is wrapped on its own because it is a separate view
        // of the same map.
        if (!g) {
            f = f.isEmpty() ?
                    Collections.<K, V>emptyMap() : Collections.unmodifiableMap(f);
            i = i.isEmpty() ?
                    Collections.<K, V>emptyMap() : Collections.unmodifiableMap(i);
            g = true;
        }
    }

    @Override
    public final V put(K key, V value) {
        f();
        int index = c(key);
        if (index >= 0) {
            return (V) e.get(index).setValue(value);
        }
        f();
        // On the first insert, the immutable empty list is replaced by an ArrayList sized to d.
        if (e.isEmpty() && !(e instanceof ArrayList)) {
            e = new ArrayList<y2_2>(d);
        }
        // Turns the search result into a slot index, e.g. a result of -3 gives slot 2.
        int insertionPoint = -(index + 1);
        // A slot at or past d means the key sorts after every list entry, so it goes straight to
        // overflow.
        if (insertionPoint >= d) {
            return e().put(key, value);
        }
        // The list is full, so its last entry moves into the overflow map.
        if (e.size() == d) {
            // The last entry is removed before the add so the list never exceeds d entries.
            y2_2 lastEntryToMove = e.remove(d - 1);
            ((Map) e()).put(lastEntryToMove.d, lastEntryToMove.e);
        }
        e.add(insertionPoint, new y2_2(this, key, value));
        return null;
    }

    /**
     * Since entries in the list are always sorted, do a binary search to find a particular key.
     * If not found, return -(insertion point + 1).
     */
    public final int c(K key) {
        int right = e.size() - 1;
        int left = 0;
        // Shortcut for keys that sort after the last entry.
        if (right >= 0) {
            int compare = key.compareTo((K) e.get(right).d);
            if (compare > 0) {
                // Equals -(size + 1), i.e. insertion at the end. With 4 entries, right is 3 and
                // the result is -5, slot 4.
                return -(right + 2);
            }
            if (compare == 0) {
                return right;
            }
        }
        // Searches the list only; callers check the overflow map themselves.
        while (left <= right) {
            int mid = (left + right) / 2;
            int compare = key.compareTo((K) e.get(mid).d);
            if (compare < 0) {
                right = mid - 1;
            } else if (compare > 0) {
                left = mid + 1;
            } else {
                return mid;
            }
        }
        // Slot where the key would go, encoded as negative, e.g. left 0 gives -1.
        return -(left + 1);
    }

    @Override
    public final void clear() {
        f();
        // Skips the call on the empty placeholders installed by the constructor.
        if (!e.isEmpty()) {
            e.clear();
        }
        if (!f.isEmpty()) {
            f.clear();
        }
    }

    /**
     * The implementation throws a {@code ClassCastException} if the argument is not a
     * comparable.
     */
    @Override
    public final boolean containsKey(Object o) {
        Comparable comparable = (Comparable) o;
        // The list is searched first; the overflow map is consulted only on a miss.
        return c((K) comparable) >= 0 || f.containsKey(comparable);
    }

    /**
     * Removes a list entry and refills the list from the smallest overflow entry, so the list
     * still sorts before the overflow.
     */
    public final V d(int index) {
        f();
        Object removed = e.remove(index).e;
        if (!f.isEmpty()) {
            Iterator<Map.Entry<K, V>> iterator = e().entrySet().iterator();
            // Shift the first entry in the overflow to be the last entry in the list.
            Map.Entry<K, V> entry = iterator.next();
            e.add(new y2_2(this, entry.getKey(), entry.getValue()));
            iterator.remove();
        }
        return (V) removed;
    }

    /**
     * Returns a mutable {@link SortedMap} view of the overflow entries.
     */
    public final SortedMap<K, V> e() {
        f();
        // Replaces the empty placeholder with a TreeMap and points i at its descending view, so
        // both see the same entries.
        if (f.isEmpty() && !(f instanceof TreeMap)) {
            TreeMap<K, V> map = new TreeMap<K, V>();
            f = map;
            i = map.descendingMap();
        }
        return (SortedMap<K, V>) f;
    }

    /**
     * Lazily creates the entry set.
     */
    @Override
    public final Set<Map.Entry<K, V>> entrySet() {
        // Created on first call and reused afterwards.
        if (h == null) {
            h = new a3_2(this);
        }
        return (Set<Map.Entry<K, V>>) (Set) h;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Other map types are compared through AbstractMap.
        if (!(o instanceof b3_2)) return super.equals(o);

        b3_2<?, ?> that = (b3_2<?, ?>) o;
        int size = size();
        if (size != that.size()) return false;

        // Try the shortcut first
        int numArrayEntries = e.size();
        if (numArrayEntries != that.e.size()) {
            // If the list sizes don't match, the entries can't be compared slot by slot, but the
            // maps are equal if their entry sets are equal.
            return entrySet().equals(that.entrySet());
        }
        for (int index = 0; index < numArrayEntries; index++) {
            if (!e.get(index).equals(that.e.get(index))) {
                return false;
            }
        }
        // Entries beyond the list can only be overflow entries, so the overflow maps are compared.
        if (numArrayEntries != size) {
            return f.equals(that.f);
        }
        return true; // If there were no overflow entries, we know the maps are equal.
    }

    public final void f() {
        if (g) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * The implementation throws a {@code ClassCastException} if the argument is not a
     * comparable.
     */
    @Override
    public final V get(Object o) {
        Comparable comparable = (Comparable) o;
        int index = c((K) comparable);
        if (index >= 0) {
            return (V) e.get(index).e;
        }
        return f.get(comparable);
    }

    @Override
    public final int hashCode() {
        // Sum of entry hashes. The overflow map's hash is itself such a sum, so adding it keeps
        // the total a plain sum.
        int hash = 0;
        for (int index = 0, size = e.size(); index < size; index++) {
            hash += e.get(index).hashCode();
        }
        if (f.size() > 0) {
            hash += f.hashCode();
        }
        return hash;
    }

    @Override
    public final V remove(Object o) {
        f();
        Comparable comparable = (Comparable) o;
        int index = c((K) comparable);
        if (index >= 0) {
            return d(index);
        }
        // Skips the overflow lookup when there are no overflow entries.
        if (f.isEmpty()) {
            return null;
        }
        return f.remove(comparable);
    }

    /**
     * @return The number of entries in the map.
     */
    @Override
    public final int size() {
        return e.size() + f.size();
    }
}

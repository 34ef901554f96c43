/*
 * Live Collection view over the values of a backing map. Size, emptiness, membership and clear go
 * straight to the map, and iteration wraps the map's entry iterator in ValueIterator. The removal
 * methods first try the iterator-based versions from AbstractCollection. On
 * UnsupportedOperationException, they remove by key through the map instead.
 */
package app.vision.model;

import compare.Equivalence;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public final class MapValuesView<K, V> extends AbstractCollection<V> {
    public final Map<K, V> backingMap;

    @Override
    public final Iterator<V> iterator() {
        Iterator<Map.Entry<K, V>> entries = this.backingMap.entrySet().iterator();
        return new ValueIterator(entries);
    }

    // Falls back to the backing map when the iterator does not support removal.
    @Override
    public final boolean remove(Object o) {
        try {
            return super.remove(o);
        } catch (UnsupportedOperationException e) {
            Map<K, V> map = this.backingMap;
            for (Map.Entry<K, V> entry : map.entrySet()) {
                if (Equivalence.equal(o, entry.getValue())) {
                    map.remove(entry.getKey());
                    // Returning right after the removal stops the entry loop, so the changed map
                    // is never iterated again; only the first matching entry goes.
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public final boolean removeAll(Collection<?> collection) {
        // A null collection throws NullPointerException here, before any removal is tried.
        collection.getClass();
        try {
            return super.removeAll(collection);
        } catch (UnsupportedOperationException e) {
            // Keys are gathered first and removed afterwards, so the map is not changed while its
            // entries are iterated. For example, {a=1, b=2, c=1} with [1] removes a and c.
            HashSet<K> keys = new HashSet<>();
            Map<K, V> map = this.backingMap;
            for (Map.Entry<K, V> entry : map.entrySet()) {
                if (collection.contains(entry.getValue())) {
                    keys.add(entry.getKey());
                }
            }
            return map.keySet().removeAll(keys);
        }
    }

    @Override
    public final boolean retainAll(Collection<?> collection) {
        collection.getClass();
        try {
            return super.retainAll(collection);
        } catch (UnsupportedOperationException e) {
            HashSet<K> keys = new HashSet<>();
            Map<K, V> map = this.backingMap;
            for (Map.Entry<K, V> entry : map.entrySet()) {
                if (collection.contains(entry.getValue())) {
                    keys.add(entry.getKey());
                }
            }
            // Keeps only the keys whose values are in the collection and returns true if any were
            // dropped; {a=1, b=2} with [1] removes b.
            return map.keySet().retainAll(keys);
        }
    }

    public MapValuesView(Map<K, V> backingMap) {
        this.backingMap = backingMap;
    }

    @Override
    public final void clear() {
        this.backingMap.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        return this.backingMap.containsValue(obj);
    }

    @Override
    public final boolean isEmpty() {
        return this.backingMap.isEmpty();
    }

    @Override
    public final int size() {
        return this.backingMap.size();
    }
}

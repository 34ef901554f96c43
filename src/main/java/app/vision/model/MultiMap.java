/*
 * Maps each key to a collection of values, with a map view.
 */
package app.vision.model;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface MultiMap<K, V> {
    Set<K> keySet();

    boolean containsEntry(Object key, Long value);

    Map<K, Collection<V>> asMap();
}

/*
 * Map base class that creates its entry-set and values views on first request and caches them in
 * transient fields. Repeated calls return the same view object, and the cached views are left out
 * of serialization.
 */
package app.vision.model;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public abstract class AbstractCachedMap<K, V> extends AbstractMap<K, V> {
    public transient EntrySetView entrySetCache;
    public transient MapValuesView valuesCache;

    @Override
    public final Set<Map.Entry<K, V>> entrySet() {
        EntrySetView result = this.entrySetCache;
        if (result == null) {
            // Only a ConcreteCachedMap instance gets past this cast.
            ConcreteCachedMap map = (ConcreteCachedMap) this;
            return this.entrySetCache = new EntrySetView(map);
        }
        return result;
    }

    @Override
    public final Collection<V> values() {
        MapValuesView result = this.valuesCache;
        if (result == null) {
            result = new MapValuesView<>(this);
            this.valuesCache = result;
        }
        return result;
    }
}

/*
 * Holds a shared singleton and a process-wide, insertion-ordered set of caches, each of which can
 * be cleared and can store and fetch values by key.
 */
package app.dispatch;

import java.util.LinkedHashSet;

public final class CacheRegistry {

    public static final CacheRegistry instance = new CacheRegistry();
    public static final LinkedHashSet<Cache2<?, ?>> registry = new LinkedHashSet<>();

    public interface Cache2<K, V> {
        void clear();

        void put(K key, V value);

        V get(K key);
    }
}

/*
 * HashMap copy type with helpers that build small read-only maps of strings.
 */
package app.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class StringMap<K, V> extends HashMap<K, V> {
    public StringMap(HashMap<K, V> hashMap) {
        super(hashMap);
    }

    public static Map singleton(String key, String value) {
        HashMap hashMap = new HashMap( 1);
        hashMap.put( key, value);
        // Wrapped read-only, so put on the result throws UnsupportedOperationException.
        return Collections.unmodifiableMap( hashMap);
    }

    public static Map ofPairs(String key1, String value1, String key2, String value2) {
        HashMap hashMap = new HashMap( 2);
        hashMap.put( key1, value1);
        // If key1 equals key2, the second value replaces the first and the map has one entry.
        hashMap.put( key2, value2);
        return Collections.unmodifiableMap( hashMap);
    }

}

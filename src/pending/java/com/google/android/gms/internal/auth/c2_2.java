/*
 * Insertion-ordered map that can be frozen. Field d marks it mutable, and clear, put, putAll and
 * remove call d() first, which throws UnsupportedOperationException once d is false. The shared
 * instance e is frozen in the static block and returned by a(), so callers that need to write take
 * a mutable copy through b(). put and putAll reject null keys and values, and equals and hashCode
 * treat byte arrays by content rather than by identity.
 */
package com.google.android.gms.internal.auth;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class c2_2<K, V>
        extends LinkedHashMap<K, V> {
    public static final c2_2 e = new c2_2<>();
    public boolean d = true;

    static {
        // Freezing the shared empty instance makes any write to it throw, so no caller can fill
        // the map others share.
        e.d = false;
    }

    public c2_2() {
    }

    @Override
    public final void clear() {
        d();
        super.clear();
    }

    public final void d() {
        if (!this.d) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public final boolean equals(Object paramObject) {
        if (paramObject instanceof Map) {
            Map map = (Map) paramObject;
            // A map compared with itself skips the entry loop and is equal.
            if (this != map) {
                if (size() != map.size()) {
                    return false;
                }
                for (Map.Entry<K, V> entry : entrySet()) {
                    if (!map.containsKey(entry.getKey())) {
                        return false;
                    }
                    Object value = entry.getValue();
                    Object otherValue = map.get(entry.getKey());
                    // Byte arrays are compared by content.
                    boolean same = value instanceof byte[] && otherValue instanceof byte[]
                            ? Arrays.equals((byte[]) value, (byte[]) otherValue)
                            : value.equals(otherValue);
                    if (!same) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = 0;
        for (Map.Entry<K, V> entry : entrySet()) {
            K key = entry.getKey();
            int keyHash;
            if (key instanceof byte[]) {
                byte[] bytes = (byte[]) key;
                Charset charset = q1_2.a;
                int length = bytes.length;
                // The array hash starts from the length and folds in each byte times 31; for {1,
                // 2}: 2, then 2*31+1 = 63, then 63*31+2 = 1955.
                keyHash = length;
                for (int i = 0; i < length; i++) {
                    keyHash = keyHash * 31 + bytes[i];
                }
                // A zero result becomes 1, matching the value branch below, so an empty array
                // never hashes to 0.
                if (keyHash == 0) {
                    keyHash = 1;
                }
            } else {
                keyHash = key.hashCode();
            }
            V value = entry.getValue();
            int valueHash = 1;
            if (value instanceof byte[]) {
                byte[] bytes = (byte[]) value;
                Charset charset = q1_2.a;
                int length = bytes.length;
                int hash = length;
                for (int i = 0; i < length; i++) {
                    hash = hash * 31 + bytes[i];
                }
                if (hash != 0) {
                    valueHash = hash;
                }
            } else {
                valueHash = value.hashCode();
            }
            // Each entry adds value hash XOR key hash and the sum ignores order, the same
            // per-entry rule the Map contract uses.
            result += valueHash ^ keyHash;
        }
        return result;
    }

    @Override
    public final V put(K paramK, V paramV) {
        d();
        Charset localCharset = q1_2.a;
        // getClass on a null key or value throws NullPointerException, so nulls never enter the
        // map.
        paramK.getClass();
        paramV.getClass();
        return super.put(paramK, paramV);
    }

    @Override
    public final void putAll(Map<? extends K, ? extends V> paramMap) {
        d();
        // Every entry is checked before any is copied, so a null anywhere leaves this map
        // unchanged.
        for (K key : paramMap.keySet()) {
            Charset localCharset = q1_2.a;
            key.getClass();
            paramMap.get(key).getClass();
        }
        super.putAll(paramMap);
    }

    @Override
    public final V remove(Object paramObject) {
        d();
        return super.remove(paramObject);
    }

    public c2_2(Map<K, V> paramMap) {
        super(paramMap);
    }

    public static <K, V> c2_2<K, V> a() {
        return e;
    }

    /**
     * Returns a new mutable map; the empty case skips copying entries.
     */
    public final c2_2<K, V> b() {
        return isEmpty() ? new c2_2<>() : new c2_2<>(this);
    }

    public final boolean c() {
        return this.d;
    }

    @Override
    public final Set<Map.Entry<K, V>> entrySet() {
        // An empty map answers with the shared empty set.
        return isEmpty() ? Collections.emptySet() : super.entrySet();
    }
}

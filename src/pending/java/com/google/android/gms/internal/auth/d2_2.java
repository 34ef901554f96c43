/*
 * Merges the second map into the first: when the second has entries and the first is frozen, the
 * first is replaced by a mutable copy before putAll; the result, which may be the original map, is
 * returned.
 */
package com.google.android.gms.internal.auth;

import java.util.AbstractMap;

public final class d2_2 {
    public static final c2_2 a(Object paramObject1, Object paramObject2) {
        c2_2 localMutableLinkedMap = (c2_2) paramObject1;
        AbstractMap otherMap = (c2_2) paramObject2;
        if (!otherMap.isEmpty()) {
            if (!localMutableLinkedMap.d) {
                localMutableLinkedMap = localMutableLinkedMap.b();
            }
            localMutableLinkedMap.d();
            if (!otherMap.isEmpty()) {
                localMutableLinkedMap.putAll(otherMap);
            }
        }
        return localMutableLinkedMap;
    }
}

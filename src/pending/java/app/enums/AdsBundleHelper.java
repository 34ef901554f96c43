/*
 * Groups unrelated callbacks and lookups. invoke casts its argument to PlayerListener and calls
 * onLoadEvent. f rebuilds a value from a Bundle. Three static methods turn a 1-based connection
 * code into a lower-case or upper-case name.
 */
package app.enums;

import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public final class AdsBundleHelper implements v4.ListenerEvents.Event, com.google.android.exoplayer2.f_2.a_2 {
    public AdsBundleHelper() {
    }

    /**
     * Plain concatenation. A null argument appears as the text "null", following Java string
     * conversion.
     */
    public static String concatThree(final String str, final String str2, final String str3) {
        return str + str2 + str3;
    }

    /**
     * Reads eight entries by the key constants of the constructed class and passes them to its
     * constructor in a fixed order. Absent primitive keys fall back to the Bundle defaults of 0 or
     * false. An absent array or list becomes an empty array, so the constructor never receives
     * null for those three.
     */
    @Override
    public final com.google.android.exoplayer2.f_2 f(final Bundle bundle) {
        final long timeValue = bundle.getLong(com.google.android.exoplayer2.source.ads.a_2.a_3.l);
        final int count = bundle.getInt(com.google.android.exoplayer2.source.ads.a_2.a_3.m);
        final int secondCount = bundle.getInt(com.google.android.exoplayer2.source.ads.a_2.a_3.s);
        // This is a raw list that is copied into a Uri[] below, so every element must be a Uri or
        // toArray throws ArrayStoreException.
        final ArrayList uriList = bundle.getParcelableArrayList(com.google.android.exoplayer2.source.ads.a_2.a_3.n);
        final int[] intArray = bundle.getIntArray(com.google.android.exoplayer2.source.ads.a_2.a_3.o);
        final long[] longArray = bundle.getLongArray(com.google.android.exoplayer2.source.ads.a_2.a_3.p);
        final long offset = bundle.getLong(com.google.android.exoplayer2.source.ads.a_2.a_3.q);
        final boolean flag = bundle.getBoolean(com.google.android.exoplayer2.source.ads.a_2.a_3.r);
        return new com.google.android.exoplayer2.source.ads.a_2.a_3(timeValue, count, secondCount,
                (intArray == null) ? new int[0] : intArray,
                (uriList == null) ? new Uri[0] : ((Uri[])uriList.toArray(new Uri[0])),
                (longArray == null) ? new long[0] : longArray, offset, flag);
    }

    @Override
    public final void invoke(final Object o) {
        ((PlayerListener)o).onLoadEvent();
    }

    public AdsBundleHelper(final PlayerListener.PositionInfo positionInfo, final g5.LoadInfo loadInfo, final g5.LoadData loadData) {
    }

    /**
     * 1 gives connected, 2 gives not_connected and 3 gives maybe. 0 or any other value throws
     * NullPointerException.
     */
    public static String getConnectionName(final int n) {
        if (n == 0) {
            throw null;
        }
        switch (n - 1) {
            case 2: {
                return "maybe";
            }
            case 1: {
                return "not_connected";
            }
            case 0: {
                return "connected";
            }
            default: {
                throw null;
            }
        }
    }

    /**
     * Uses the same order in upper case, but unknown codes, 0 included, return the string "null"
     * instead of throwing.
     */
    public static String getConnectionLabel(final int n) {
        switch (n - 1) {
            default: {
                return "null";
            }
            case 2: {
                return "MAYBE";
            }
            case 1: {
                return "NOT_CONNECTED";
            }
            case 0: {
                return "CONNECTED";
            }
        }
    }

    /**
     * Returns the upper-case names of getConnectionLabel but throws like getConnectionName.
     */
    public static String getConnectionConstant(final int n) {
        if (n == 0) {
            throw null;
        }
        switch (n - 1) {
            case 2: {
                return "MAYBE";
            }
            case 1: {
                return "NOT_CONNECTED";
            }
            case 0: {
                return "CONNECTED";
            }
            default: {
                throw null;
            }
        }
    }
}

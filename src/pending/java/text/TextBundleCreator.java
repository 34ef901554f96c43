/*
 * Rebuilds a q.f_2 from a Bundle by reading three longs and two floats under q.f_2's key
 * constants, and turns the codes 1 and 2 into direction names.
 */
package text;

import android.os.Bundle;

import com.google.android.exoplayer2.q;

public final class TextBundleCreator implements com.google.android.exoplayer2.f_2.a_2 {
    @Override
    public com.google.android.exoplayer2.f_2 f(Bundle bundle) {
        // Absent keys default to Long.MIN_VALUE + 1 for the longs and -Float.MAX_VALUE for the
        // floats.
        return new q.f_2(bundle.getLong(q.f_2.j, -9223372036854775807L), bundle.getLong(q.f_2.k, -9223372036854775807L), bundle.getLong(q.f_2.l, -9223372036854775807L), bundle.getFloat(q.f_2.m, -3.4028235E38f), bundle.getFloat(q.f_2.n, -3.4028235E38f));
    }

    public static String layoutDirectionName(int i) {
        return i != 1 ? i != 2 ? "null" : "RIGHT_TO_LEFT" : "LEFT_TO_RIGHT";
    }
}

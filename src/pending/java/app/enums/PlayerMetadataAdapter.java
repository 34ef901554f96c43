/*
 * A stateless object that fills several callback roles. invoke calls onSeekCompleted on a
 * PlayerListener. apply reads the first column of a Cursor's next row as a Long. f rebuilds a
 * value from a Bundle by filling a builder field by field. read passes a JsonReader to the shared
 * JSON parser, and release does nothing. Static lookups map 1-based codes to masking modes, levels
 * and level values.
 */
package app.enums;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.JsonReader;

import com.smartlook.s8_2;

public final class PlayerMetadataAdapter implements v4.ListenerEvents.Event, transform.Transforms.Function,
        com.google.android.exoplayer2.f_2.a_2, com.google.android.exoplayer2.drm.d_2.b_2, json.JsonValues.Reader,
        s8_2.b_2 {
    public PlayerMetadataAdapter() {
    }

    @Override
    public final void invoke(final Object o) {
        ((PlayerListener)o).onSeekCompleted();
    }

    public PlayerMetadataAdapter(final PlayerListener.PositionInfo positionInfo, final int code, final long firstValue, final long secondValue) {
    }

    /**
     * 1 gives allow, 2 gives mask and 3 gives mask-user-input. 0, or any other code, throws
     * NullPointerException.
     */
    public static String getMaskLabel(final int n) {
        if (n == 0) {
            throw null;
        }
        switch (n - 1) {
            case 2: {
                return "mask-user-input";
            }
            case 1: {
                return "mask";
            }
            case 0: {
                return "allow";
            }
            default: {
                throw null;
            }
        }
    }

    /**
     * Upper-case form of getMaskLabel in the same order. It returns the string "null" for unknown
     * codes instead of throwing.
     */
    public static String getModeConstant(final int n) {
        switch (n - 1) {
            default: {
                return "null";
            }
            case 2: {
                return "MASK_USER_INPUT";
            }
            case 1: {
                return "MASK";
            }
            case 0: {
                return "ALLOW";
            }
        }
    }

    /**
     * Consumes one row, because moveToNext advances the cursor and a second call reads the
     * following row. An empty or exhausted cursor yields 0, which cannot be told apart from a
     * stored 0.
     */
    @Override
    public final Object apply(final Object o) {
        final Cursor cursor = (Cursor)o;
        if (cursor.moveToNext()) {
            return Long.valueOf(cursor.getLong(0));
        }
        return Long.valueOf(0L);
    }

    /**
     * Fills each builder field from its own key constant on the constructed class, then passes the
     * builder to that class's constructor. Char sequences, the Uri and the extras Bundle read as
     * null when absent. Int and boolean fields are written only when their key is present, so an
     * absent key keeps the builder's own default rather than Bundle's 0 or false.
     */
    @Override
    public final com.google.android.exoplayer2.f_2 f(final Bundle bundle) {
        final com.google.android.exoplayer2.r.a_2 builder = new com.google.android.exoplayer2.r.a_2();
        builder.a = bundle.getCharSequence(com.google.android.exoplayer2.r.o0);
        builder.b = bundle.getCharSequence(com.google.android.exoplayer2.r.p0);
        builder.c = bundle.getCharSequence(com.google.android.exoplayer2.r.q0);
        builder.d = bundle.getCharSequence(com.google.android.exoplayer2.r.r0);
        builder.e = bundle.getCharSequence(com.google.android.exoplayer2.r.s0);
        builder.f = bundle.getCharSequence(com.google.android.exoplayer2.r.t0);
        builder.g = bundle.getCharSequence(com.google.android.exoplayer2.r.u0);
        // The array is cloned before storing, so the built value does not share the array returned
        // by the Bundle.
        final byte[] byteArray = bundle.getByteArray(com.google.android.exoplayer2.r.x0);
        final String integerKey = com.google.android.exoplayer2.r.Q0;
        // The int is boxed so that an absent key stays null; getInt alone would turn a missing key
        // into 0.
        final Integer value = bundle.containsKey(integerKey) ? Integer.valueOf(bundle.getInt(integerKey)) : null;
        builder.j = ((byteArray != null) ? byteArray.clone() : null);
        builder.k = value;
        builder.l = (Uri)bundle.getParcelable(com.google.android.exoplayer2.r.y0);
        builder.x = bundle.getCharSequence(com.google.android.exoplayer2.r.J0);
        builder.y = bundle.getCharSequence(com.google.android.exoplayer2.r.K0);
        builder.z = bundle.getCharSequence(com.google.android.exoplayer2.r.L0);
        builder.C = bundle.getCharSequence(com.google.android.exoplayer2.r.O0);
        builder.D = bundle.getCharSequence(com.google.android.exoplayer2.r.P0);
        builder.E = bundle.getCharSequence(com.google.android.exoplayer2.r.R0);
        builder.G = bundle.getBundle(com.google.android.exoplayer2.r.U0);
        final String firstBundleKey = com.google.android.exoplayer2.r.v0;
        // The nested Bundle is passed to a separate decoder and the result is cast. Both the
        // containsKey test and the null check are needed, because a present key can still map to
        // null. In either case the field stays unset.
        if (bundle.containsKey(firstBundleKey)) {
            final Bundle bundle2 = bundle.getBundle(firstBundleKey);
            if (bundle2 != null) {
                builder.h = (com.google.android.exoplayer2.z_2)com.google.android.exoplayer2.z_2.e.f(bundle2);
            }
        }
        // Applies the same two-step guard to the second nested value.
        final String secondBundleKey = com.google.android.exoplayer2.r.w0;
        if (bundle.containsKey(secondBundleKey)) {
            final Bundle bundle3 = bundle.getBundle(secondBundleKey);
            if (bundle3 != null) {
                builder.i = (com.google.android.exoplayer2.z_2)com.google.android.exoplayer2.z_2.e.f(bundle3);
            }
        }
        // From here on, each int field is set only when its key exists. For example, a Bundle that
        // holds only this key with 5 sets this one field to 5 and leaves every later int and
        // boolean field untouched.
        final String firstIntKey = com.google.android.exoplayer2.r.z0;
        if (bundle.containsKey(firstIntKey)) {
            builder.m = bundle.getInt(firstIntKey);
        }
        final String secondIntKey = com.google.android.exoplayer2.r.A0;
        if (bundle.containsKey(secondIntKey)) {
            builder.n = bundle.getInt(secondIntKey);
        }
        final String thirdIntKey = com.google.android.exoplayer2.r.B0;
        if (bundle.containsKey(thirdIntKey)) {
            builder.o = bundle.getInt(thirdIntKey);
        }
        // Booleans follow the same rule: an absent key leaves the builder's value as it is instead
        // of writing false.
        final String firstBooleanKey = com.google.android.exoplayer2.r.T0;
        if (bundle.containsKey(firstBooleanKey)) {
            builder.p = bundle.getBoolean(firstBooleanKey);
        }
        final String secondBooleanKey = com.google.android.exoplayer2.r.C0;
        if (bundle.containsKey(secondBooleanKey)) {
            builder.q = bundle.getBoolean(secondBooleanKey);
        }
        final String fourthIntKey = com.google.android.exoplayer2.r.D0;
        if (bundle.containsKey(fourthIntKey)) {
            builder.r = bundle.getInt(fourthIntKey);
        }
        final String fifthIntKey = com.google.android.exoplayer2.r.E0;
        if (bundle.containsKey(fifthIntKey)) {
            builder.s = bundle.getInt(fifthIntKey);
        }
        final String sixthIntKey = com.google.android.exoplayer2.r.F0;
        if (bundle.containsKey(sixthIntKey)) {
            builder.t = bundle.getInt(sixthIntKey);
        }
        final String seventhIntKey = com.google.android.exoplayer2.r.G0;
        if (bundle.containsKey(seventhIntKey)) {
            builder.u = bundle.getInt(seventhIntKey);
        }
        final String eighthIntKey = com.google.android.exoplayer2.r.H0;
        if (bundle.containsKey(eighthIntKey)) {
            builder.v = bundle.getInt(eighthIntKey);
        }
        final String ninthIntKey = com.google.android.exoplayer2.r.I0;
        if (bundle.containsKey(ninthIntKey)) {
            builder.w = bundle.getInt(ninthIntKey);
        }
        final String tenthIntKey = com.google.android.exoplayer2.r.M0;
        if (bundle.containsKey(tenthIntKey)) {
            builder.A = bundle.getInt(tenthIntKey);
        }
        final String eleventhIntKey = com.google.android.exoplayer2.r.N0;
        if (bundle.containsKey(eleventhIntKey)) {
            builder.B = bundle.getInt(eleventhIntKey);
        }
        final String twelfthIntKey = com.google.android.exoplayer2.r.S0;
        if (bundle.containsKey(twelfthIntKey)) {
            builder.F = bundle.getInt(twelfthIntKey);
        }
        // All optional fields have been handled by this point, so the constructor sees either a
        // Bundle value or the builder's own default for each.
        return new com.google.android.exoplayer2.r(builder);
    }

    @Override
    public final String a() {
        return com.smartlook.k1_2.h();
    }

    /**
     * The reader is passed on as given, so its position afterwards depends entirely on the shared
     * parser.
     */
    @Override
    public final Object read(final JsonReader jsonReader) {
        return json.JsonValues.parse(jsonReader);
    }

    /**
     * The class has no fields, so there is nothing to release.
     */
    @Override
    public final void release() {
    }

    /**
     * Codes 1 to 3 map to LOW, MEDIUM and HIGH. Unknown codes give the string "null".
     */
    public static String getLevelName(final int n) {
        switch (n - 1) {
            default: {
                return "null";
            }
            case 2: {
                return "HIGH";
            }
            case 1: {
                return "MEDIUM";
            }
            case 0: {
                return "LOW";
            }
        }
    }

    /**
     * Codes 1, 2 and 3 give 1, 10 and 100, each step ten times the one before. For example, n = 2
     * gives n - 1 = 1 and so 10. 0, or other codes, throws NullPointerException.
     */
    public static int getMaskLevelValue(final int n) {
        if (n == 0) {
            throw null;
        }
        switch (n - 1) {
            case 2: {
                return 100;
            }
            case 1: {
                return 10;
            }
            case 0: {
                return 1;
            }
            default: {
                throw null;
            }
        }
    }
}

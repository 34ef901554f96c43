/*
 * Maps each standard vector converter to the smallest change treated as visible, and supplies a
 * packed default duration value.
 */
package animation;

import collections.Maps;
import geometry.Packing;
import tuples.Pair;

import java.util.Map;

public final class VisibilityThresholds {
    /**
     * Integer-based converters get 1, the float converter gets 0.01, the rect, size and offset
     * converters get 0.5, and the dp-based converters get 0.1.
     */
    public static final Map<TwoWayConverter<?, ?>, Float> visibilityThresholds = Maps.mapOf(new Pair(VectorConverters.intConverter, Float.valueOf(1.0f)), new Pair(VectorConverters.intSizeConverter, Float.valueOf(1.0f)), new Pair(VectorConverters.intOffsetConverter, Float.valueOf(1.0f)), new Pair(VectorConverters.floatConverter, Float.valueOf(0.01f)), new Pair(VectorConverters.rectConverter, Float.valueOf(0.5f)), new Pair(VectorConverters.sizeConverter, Float.valueOf(0.5f)), new Pair(VectorConverters.offsetConverter, Float.valueOf(0.5f)), new Pair(VectorConverters.dpConverter, Float.valueOf(0.1f)), new Pair(VectorConverters.dpOffsetConverter, Float.valueOf(0.1f)));

    public static final long getDefaultDurationNanos() {
        // Returns the two ints 1 and 1 packed into one long by Packing.packInts.
        return Packing.packInts(1, 1);
    }
}

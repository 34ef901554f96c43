/*
 * Casts both arguments to SerializableObjectEffect and returns r.h applied to their creation
 * timestamps, first argument first. Any other element type throws ClassCastException.
 */
package editor3;

import com.fenriro.sdk.veui.data.session.SerializableObjectEffect;

import java.util.Comparator;

/**
 * Orders [SerializableObjectEffect] instances by creation time, oldest first.
 */
public final class SerializedEffectTimestampComparator<T> implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return androidx.activity.r.h(
                ((SerializableObjectEffect) a).getCreationTimestampMs(),
                ((SerializableObjectEffect) b).getCreationTimestampMs());
    }
}

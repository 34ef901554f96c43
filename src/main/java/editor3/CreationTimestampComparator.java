/*
 * Sorts serialized object effects by creation timestamp in ascending order through compareValues.
 * Both arguments are cast to SerializableObjectEffect, so any other element type throws
 * ClassCastException.
 */
package editor3;

import com.fenriro.sdk.veui.data.session.SerializableObjectEffect;

import java.util.Comparator;

/**
 * Compares [SerializableObjectEffect] instances by their
 * [com.fenriro.sdk.veui.data.session.SerializableObjectEffect.getCreationTimestampMs].
 */
public final class CreationTimestampComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return kotlin.comparisons.ComparisonsKt.compareValues(((SerializableObjectEffect) first).getCreationTimestampMs(), ((SerializableObjectEffect) second).getCreationTimestampMs());
    }
}

package app.editor2;

import com.fenriro.sdk.core.effects.Effect;

import java.util.Comparator;

/** Compares effects by {@link Effect#isLocal()} with the arguments swapped. */
public final class LocalFirstComparator<T> implements Comparator {

    @Override
    public final int compare(Object o, Object o1) {
        // Both arguments are cast to Effect, so any other element type throws ClassCastException.
        return kotlin.comparisons.ComparisonsKt.compareValues(((Effect) o1).isLocal(), ((Effect) o).isLocal());
    }
}

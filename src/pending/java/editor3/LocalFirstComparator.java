package editor3;

import com.fenriro.sdk.core.effects.Effect;

import java.util.Comparator;

/**
 * Compares [Effect] instances placing local effects first.
 * Uses `isLocal` as the primary key, descending.
 */
public final class LocalFirstComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // Arguments are swapped so that local effects sort before non-local ones.
        return androidx.activity.r.h(((Effect) second).isLocal(), ((Effect) first).isLocal());
    }
}

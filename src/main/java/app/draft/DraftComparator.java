/*
 * Orders drafts oldest first by creation timestamp; both arguments must be Draft instances, or the
 * casts throw.
 */
package app.draft;

import app.effects.ui.Draft;

import java.util.Comparator;

public final class DraftComparator<T> implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        return Long.compare(((Draft) first).getCreationTimestampMs(), ((Draft) second).getCreationTimestampMs());
    }

}

package app.gallery.ui;

import app.gallery.resource.Album;

import java.util.Comparator;

// Orders albums by descending item count, so the parent album that totals them all comes first
public final class AlbumComparator<T> implements Comparator {
    @Override
    public final int compare(Object t, Object t2) {
        // Passing t2 before t gives the descending order noted above.
        return kotlin.comparisons.ComparisonsKt.compareValues(((Album) t2).getItemsCount(), ((Album) t).getItemsCount());
    }
}

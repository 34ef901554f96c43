package app.gallery.ui;

import resource.Album;

import java.util.Comparator;

// Orders albums by descending sort key
public final class AlbumComparator<T> implements Comparator {
    @Override
    public final int compare(Object t, Object t2) {
        // Passing t2 before t gives the descending order noted above.
        return androidx.activity.r.h(((Album) t2).sortKey, ((Album) t).sortKey);
    }
}

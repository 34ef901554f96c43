package app.media5;

import android.net.Uri;

import java.util.Comparator;

/**
 * Orders URIs by the date the helper derives from each one.
 */
public final class UriComparator<T> implements Comparator {
    public final MediaFileNameHelper resolver;

    @Override
    public final int compare(Object first, Object second) {
        // Both arguments must be Uri; anything else fails this cast with ClassCastException.
        Uri firstUri = (Uri) first;
        MediaFileNameHelper resolver = this.resolver;
        return androidx.activity.r.h(MediaFileNameHelper.dateFromUri(resolver, firstUri),
                MediaFileNameHelper.dateFromUri(resolver, (Uri) second));
    }

    public UriComparator(MediaFileNameHelper _resolver) {
        super();
        this.resolver = _resolver;
    }
}

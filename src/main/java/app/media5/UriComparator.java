/*
 * Orders URIs by the date the MediaFileNameHelper extracts from each one, using Kotlin's
 * compareValues, so a null date sorts before any non-null date.
 */
package app.media5;

import android.net.Uri;

import java.util.Comparator;

public final class UriComparator implements Comparator<Uri> {
    public final MediaFileNameHelper resolver;

    @Override
    public final int compare(Uri first, Uri second) {
        Uri firstUri = first;
        MediaFileNameHelper resolver = this.resolver;
        return kotlin.comparisons.ComparisonsKt.compareValues(resolver.dateFromUri(firstUri),
                resolver.dateFromUri(second));
    }

    public UriComparator(MediaFileNameHelper _resolver) {
        super();
        this.resolver = _resolver;
    }
}

/*
 * Wraps MediaStoreDataSource.toVideo as a per-row cursor function that mapCursor can apply to
 * video rows.
 */
package app.gallery

import android.database.Cursor
import app.gallery.resource.VideoGalleryResource

internal class VideoCursorMapper(private val repository: MediaStoreDataSource) :
    Function1<Cursor, VideoGalleryResource> {
    override fun invoke(resourceCursor: Cursor): VideoGalleryResource {
        return repository.toVideo(resourceCursor)
    }
}

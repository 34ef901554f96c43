/*
 * Wraps MediaStoreDataSource.toImage as a per-row cursor function that mapCursor can apply.
 */
package app.gallery

import android.database.Cursor
import app.gallery.resource.ImageGalleryResource

internal class ImageCursorMapper(private val repository: MediaStoreDataSource) :
    Function1<Cursor, ImageGalleryResource> {
    override fun invoke(cursor: Cursor): ImageGalleryResource {
        return repository.toImage(cursor)
    }
}

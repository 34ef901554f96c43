/*
 * Maps one row of a mixed media cursor to an image or a video resource, chosen by its MEDIA_TYPE
 * column. The conversion itself is left to MediaStoreDataSource.
 */
package app.gallery

import android.database.Cursor
import android.provider.MediaStore
import app.gallery.resource.GalleryResource

internal class MediaItemMapper(private val repository: MediaStoreDataSource) :
    Function1<Cursor, GalleryResource> {
    override fun invoke(resourceCursor: Cursor): GalleryResource {
        val mediaType =
            resourceCursor.getInt(resourceCursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE))
        // Any type other than image, including unexpected values, is built as a video.
        return if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            repository.toImage(resourceCursor)
        } else {
            repository.toVideo(resourceCursor)
        }
    }
}

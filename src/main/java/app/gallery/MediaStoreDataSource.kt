/*
 * Reads the device MediaStore into gallery models: an image list, a video list, a mixed media list
 * and albums grouped by bucket name. Each query opens a ContentResolver cursor sorted newest first
 * by DATE_ADDED. It converts the rows through a mapper that calls back into toImage or toVideo,
 * keeps items whose sourceUri passes isNonEmptyUri, and closes the cursor. toDisplayItems keeps
 * its result in cachedItems until refresh clears it.
 */
package app.gallery

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import app.background.EditorMode
import app.core.ext.isNonEmptyUri
import app.effects.ui.MediaSourceResolver
import app.effects.ui.MediaStoreGallery
import app.effects.ui.VideoMetadataReader
import app.gallery.resource.Album
import app.gallery.resource.GalleryResource
import app.gallery.resource.ImageGalleryResource
import app.gallery.resource.VideoGalleryResource
import app.media5.CaptureMode
import com.fenriro.sdk.core.Rotation
import java.util.ArrayList

internal class MediaStoreDataSource(
    private val context: Context,
    maxShortSideSize: Long,
    mediaResolver: MediaSourceResolver
) : MediaStoreGallery(context, maxShortSideSize, mediaResolver),
    ItemSource {
    @SuppressLint("InlinedApi")
    override fun getItems(): ArrayList<ImageGalleryResource> {
        // The inherited galleryProjection must supply every column toImage reads, ORIENTATION
        // included.
        val cursor = context.contentResolver.query(
            imagesUri,
            galleryProjection,
            null,
            null, MediaStore.MediaColumns.DATE_ADDED + " DESC"
        )

        return cursor.mapCursor(ImageCursorMapper(this))
            .filterTo(ArrayList()) { it.sourceUri.isNonEmptyUri() }
            .also {
                cursor?.close()
            }
    }

    override fun getFavorites(): ArrayList<VideoGalleryResource> {
        // IMAGE_PROJECTION holds each column toVideo reads. The inherited buildVideoSelection
        // supplies the row filter.
        val cursor = context.contentResolver.query(
            videosUri,
            IMAGE_PROJECTION,
            buildVideoSelection(),
            null,
            MediaStore.MediaColumns.DATE_ADDED + " DESC"
        )
        return cursor.mapCursor(VideoCursorMapper(this))
            .filterTo(ArrayList()) {
                it.sourceUri.isNonEmptyUri()
            }
            .also {
                cursor?.close()
            }
    }

    /**
     * Returns one Album per bucket name plus a leading aggregate entry. Rows arrive newest first
     * and the map keeps insertion order, so each album's cover is its newest item and albums
     * follow the order of their newest items. For example, rows (A, image 5), (B, video 3), (A,
     * image 2) give [parent count 3, A count 2 with cover image 5, B count 1 with cover video 3].
     * A null cursor or no rows gives only the parent album with count 0.
     */
    override fun queryItems(
        parentAlbumTitle: String,
        mediaTypes: Collection<CaptureMode>
    ): ArrayList<Album> {
        val groupedAlbums = mutableMapOf<String, MutableList<Uri>>()
        val albumsList = arrayListOf<Album>()
        val selection = buildMediaTypeSelection(mediaTypes)

        val cursor = context.contentResolver.query(
            filesUri,
            ALBUM_PROJECTION,
            selection,
            null,
            MediaStore.MediaColumns.DATE_ADDED + " DESC"
        )

        while (cursor?.moveToNext() == true) {
            val albumId =
                cursor.getLong(
                    cursor.getColumnIndex(MediaStore.MediaColumns._ID)
                )
            // A null bucket name becomes the empty string, so all such items share one album with
            // an empty title.
            val albumTitle = cursor.getString(
                cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)
            ).orEmpty()
            val mediaType = cursor.getInt(
                cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)
            )
            // The URI is the row id appended to the images or the videos collection. Every
            // non-image type goes to videos.
            val imageUri =
                if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                    ContentUris.withAppendedId(imagesUri, albumId)
                } else {
                    ContentUris.withAppendedId(videosUri, albumId)
                }

            if (groupedAlbums.containsKey(albumTitle)) {
                groupedAlbums[albumTitle]?.add(imageUri)
            } else {
                groupedAlbums[albumTitle] = mutableListOf(imageUri)
            }
        }
        cursor?.close()
        groupedAlbums.forEach { (albumTitle, uris) ->
            val mainAlbumUri = uris.first()
            albumsList.add(
                Album(mainAlbumUri, albumTitle, uris.size, false)
            )
        }
        // The leading entry uses the inherited uri, or Uri.EMPTY when that is null. Its count is
        // the sum over the bucket albums, and it is flagged true where the others are false.
        albumsList.add(
            0,
            Album(uri ?: Uri.EMPTY, parentAlbumTitle, albumsList.sumOf { it.itemsCount }, true)
        )
        return albumsList
    }

    /**
     * Holds the last toDisplayItems result. Null means the next call queries MediaStore.
     */
    private var cachedItems: ArrayList<GalleryResource>? = null

    /**
     * Clears this cache and the inherited cachedResources, so later reads go back to MediaStore.
     */
    override fun refresh() {
        cachedItems = null
        cachedResources = null
    }

    @SuppressLint("InlinedApi")
    override fun toDisplayItems(mediaTypes: Collection<CaptureMode>): List<GalleryResource> {
        // A filled cache is returned for any mediaTypes passed, so a caller that changes the types
        // must call refresh first.
        return cachedItems ?: run {
            val selection = buildMediaTypeSelection(mediaTypes)
            val cursor = context.contentResolver.query(
                filesUri,
                MEDIA_PROJECTION,
                selection,
                null, MediaStore.MediaColumns.DATE_ADDED + " DESC"
            )

            // MediaItemMapper picks image or video for each row. MEDIA_PROJECTION therefore
            // carries both the MEDIA_TYPE and the ORIENTATION columns.
            val items = cursor.mapCursor(MediaItemMapper(this))
                .filterTo(ArrayList()) { it.sourceUri.isNonEmptyUri() }
                .also {
                    cursor?.close()
                }
            cachedItems = items
            items
        }
    }

    @SuppressLint("InlinedApi")
    fun toImage(cursor: Cursor): ImageGalleryResource {
        val imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
        val albumTitle =
            cursor.getStringOrEmpty(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME))
        val mime =
            cursor.getStringOrEmpty(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE))
        val orientation =
            cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.ORIENTATION))

        var imageWidth: Int
        var imageHeight: Int

        // For 90 or 270 the stored width and height are swapped, so the result holds the displayed
        // size. For example, a 4000x3000 row with orientation 90 gives width 3000 and height 4000.
        // Any other value keeps them as stored.
        when (orientation) {
            90, 270 -> {
                imageWidth = cursor.getInt(
                    cursor.getColumnIndex(
                        MediaStore.MediaColumns.HEIGHT
                    )
                )
                imageHeight = cursor.getInt(
                    cursor.getColumnIndex(
                        MediaStore.MediaColumns.WIDTH
                    )
                )
            }

            else -> {
                imageWidth =
                    cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH))
                imageHeight =
                    cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT))
            }
        }

        // Appending to the images collection makes the URI address an image even when the row came
        // from the files query.
        val originalUri = ContentUris.withAppendedId(imagesUri, imageId)
        return ImageGalleryResource(
            sourceUri = originalUri,
            album = albumTitle,
            width = imageWidth,
            height = imageHeight,
            mimeType = mime,
            validationResult = null
        )

    }

    /**
     * Duration is read as text and parsed, so a missing or non-numeric value becomes 0 in both
     * duration arguments below.
     */
    fun toVideo(cursor: Cursor): VideoGalleryResource {
        val videoId =
            cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
        val duration = cursor.getStringOrEmpty(
            cursor.getColumnIndex(
                MediaStore.MediaColumns.DURATION
            )
        ).toLongOrNull()
        val mime = cursor.getStringOrEmpty(
            cursor.getColumnIndex(
                MediaStore.MediaColumns.MIME_TYPE
            )
        )

        var videoWidth =
            cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH))
        var videoHeight =
            cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT))

        val albumTitleRawData = cursor.getString(
            cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)
        )
        val albumTitle = albumTitleRawData.orEmpty()
        val originalUri = ContentUris.withAppendedId(videosUri, videoId)
        // When either stored dimension is 0, both are read from the file through
        // VideoMetadataReader, which use closes afterwards. If create returns null, the zeros are
        // kept.
        if (videoHeight == 0 || videoWidth == 0) {
            VideoMetadataReader.create(context, originalUri)?.let {
                it.use { reader ->
                    videoWidth = reader.getWidth()
                    videoHeight = reader.getHeight()
                }
            }
        }

        return VideoGalleryResource(
            duration ?: 0L,
            1.0f,
            sourceUri = originalUri,
            album = albumTitle,
            height = videoHeight,
            width = videoWidth,
            mimeType = mime,
            0L,
            duration ?: 0L,
            Rotation.ROTATION_0,
            null,
            EditorMode.GALLERY,
            null,
            false,
            Uri.EMPTY,
            1.0f,
            true
        )
    }

    companion object {
        /**
         * The column set for getFavorites. It contains every column toVideo reads.
         */
        private val IMAGE_PROJECTION =
            arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.DURATION,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
            )

        /**
         * The column set for toDisplayItems. It covers MEDIA_TYPE for MediaItemMapper and
         * ORIENTATION for toImage.
         */
        private val MEDIA_PROJECTION =
            arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.ORIENTATION,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DURATION,
                MediaStore.MediaColumns.TITLE,
                MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.WIDTH
            )

        /**
         * Just what queryItems needs to group rows and build URIs: id, bucket name and media type.
         */
        private val ALBUM_PROJECTION = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.MEDIA_TYPE
        )
    }
}

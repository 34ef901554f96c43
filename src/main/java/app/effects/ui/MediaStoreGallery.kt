/*
 * Reads media rows from Android's MediaStore and turns them into ImageSource2 gallery items.
 * listResources queries the images collection newest first, maps each row through readResource,
 * keeps only entries whose uri passes isNonEmptyUri, and stores that list in cachedResources until
 * refresh clears it. resourceFromUri reads a single content uri, choosing the projection from its
 * MIME type, and falls back to EmptySource(0). getUri queries the files collection with SQL from
 * buildMediaTypeSelection and returns the newest row that fileClassifier marks VALID_FILE, trying
 * videos before images.
 */
package app.effects.ui

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import app.dispatch.MediaType2
import app.media5.CaptureMode
import gallery.EmptySource
import gallery.ExportWorker
import gallery.GalleryMediaData
import gallery.ImageSource2
import logging.LoggerHolder
import app.core.ext.isNonEmptyUri

internal open class MediaStoreGallery(
    private val context: Context,
    private val minDurationMs: Long,
    private val fileClassifier: MediaSourceResolver,
) : Refreshable, UriProvider, ExportWorker {

    /**
     * Null until the first load or after refresh; once set, even to an empty list, listResources
     * returns it without querying.
     */
    protected var cachedResources: List<GalleryMediaData>? = null

    final override fun listResources(allowedFrameTypes: List<CaptureMode>): List<GalleryMediaData> {
        val resources1 = cachedResources ?: run {
            // A null cursor makes mapCursor return an empty list, and the safe-call close then
            // does nothing.
            val cursor = context.contentResolver.query(
                imagesUri,
                galleryProjection,
                null, null,
                "${MediaStore.Files.FileColumns.DATE_ADDED} DESC"
            )
            // The finally block closes the cursor even when a row fails to map.
            val resources = try {
                cursor.mapCursor { it.readResource() }
            } finally {
                cursor?.close()
            }
            // The count is logged before the uri filter, so it can exceed the size of the cached
            // list.
            LoggerHolder.logger?.log("EditorContent", "extractSimpleMediaDataFromGallery = ${resources.size}")

            resources.filter { it.uri.isNonEmptyUri() }.also { cachedResources = it }
        }
        return resources1
    }

    final override fun resourceFromUri(uri: Uri): GalleryMediaData {
        // Other schemes, such as file, fail here with IllegalArgumentException.
        require(
            uri.scheme == ContentResolver.SCHEME_CONTENT
        ) { "Wrong uri scheme passed to convert into SimpleGalleryResource" }
        val mimeType = context.contentResolver.getType(uri) ?: ""
        // Projection depends on whether the uri points to a video or an image
        val query = when (MediaType2.MediaTypeResolver.fromMimeType(mimeType)) {
            MediaType2.VIDEO -> videoProjection
            MediaType2.PICTURE -> imageProjection
            else -> emptyArray<String>()
        }
        // use closes the cursor; a null cursor or one with no rows gives EmptySource(0).
        return context.contentResolver.query(
            uri,
            query,
            null, null, null
        )?.use { cr: Cursor ->
            if (cr.moveToFirst()) cr.readResource() else null
        } ?: EmptySource(0)
    }

    /**
     * Returns the newest valid video that passes the duration filter, else the newest valid image,
     * else null.
     */
    final override fun getUri(): Uri? {
        // Videos are looked up first.
        val videoResource = context.contentResolver.query(
            filesUri,
            idDateProjection,
            buildMediaTypeSelection(listOf(CaptureMode.Video)),
            null,
            "${MediaStore.Files.FileColumns.DATE_ADDED} DESC"
        ).findFirstValidUri()

        // Images are queried only when no video is valid.
        val imageResource = if (videoResource == null) {
            context.contentResolver.query(
                filesUri,
                idDateProjection,
                buildMediaTypeSelection(listOf(CaptureMode.Image)),
                null,
                "${MediaStore.Files.FileColumns.DATE_ADDED} DESC"
            ).findFirstValidUri()
        } else null

        // imageResource is non-null only when no video was found, so this returns whichever lookup
        // succeeded.
        return imageResource ?: videoResource
    }

    /**
     * Joins the video clause and the image clause with OR; with neither mode present the result is
     * an empty string.
     */
    protected fun buildMediaTypeSelection(mediaTypes: Collection<CaptureMode>): String {
        return buildString {
            var addedReadMediaSelection = false
            if (mediaTypes.contains(CaptureMode.Video)) {
                append(buildVideoSelection())
                addedReadMediaSelection = true
            }
            if (mediaTypes.contains(CaptureMode.Image)) {
                if (addedReadMediaSelection) {
                    append(" OR ")
                }
                append("${MediaStore.Files.FileColumns.MEDIA_TYPE} = ${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE}")
            }
        }
    }

    /**
     * With minDurationMs 3000 this yields ((mime_type='video/mp4' OR mime_type='video/avc' OR
     * mime_type='video/quicktime') AND duration >= 3000). The outer parentheses keep the AND bound
     * to the MIME group when an image clause is appended with OR.
     */
    protected fun buildVideoSelection(): String {
        val mimeTypesClause = videoMimeTypes.map { "${MediaStore.Files.FileColumns.MIME_TYPE}='$it'" }
        return buildString {
            append("((")
            mimeTypesClause.forEachIndexed { index: Int, s: String ->
                append(s)
                if (index < mimeTypesClause.size - 1) {
                    append(" OR ")
                }
            }
            append(") AND ${MediaStore.Video.Media.DURATION} >= $minDurationMs")
            append(")")
        }
    }

    override fun refresh() {
        cachedResources = null
    }

    private fun Cursor.readResource(): ImageSource2 {
        val id = getLong(getColumnIndex(MediaStore.Files.FileColumns._ID))
        val mimeIndex = getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)
        // A missing MIME column or a non-video type counts as an image, so the uri points into the
        // images collection.
        val isVideo = mimeIndex >= 0 && getString(mimeIndex)?.startsWith("video/") == true
        val tempCollection = if (isVideo) videosUri else imagesUri
        val contentUri: Uri = ContentUris.withAppendedId(tempCollection, id)
        val folderName: String = getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME).let {
            if (isNull(it)) null else getString(it)
        } ?: ""
        val displayName: String? = getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME).let {
            if (isNull(it)) null else getString(it)
        } ?: contentUri.lastPathSegment
        // With id 42 and name clip.mp4 the key is 42-clip.mp4; a null name falls back to the uri's
        // last path segment, which is the id.
        return ImageSource2(
            contentUri,
            "$id-$displayName",
            folderName,
            null
        )
    }

    // Walks the cursor until a valid file is found; null when no row is valid
    private fun Cursor?.findFirstValidUri(): Uri? {
        // The cursor is closed on every path.
        if (this != null && moveToFirst()) {
            // Declared outside the loop so the last row's uri and status survive it.
            var uri: Uri
            var status: TrackFileStatus?
            do {
                val idIndex = getColumnIndex(MediaStore.Files.FileColumns._ID)
                val mediaId = getLong(idIndex)
                uri = ContentUris.withAppendedId(filesUri, mediaId)

                status = fileClassifier.resolve(uri)
            } while (status != TrackFileStatus.VALID_FILE && moveToNext())
            close()
            // When the rows run out first, the last status is not VALID_FILE and null is returned.
            return uri.takeIf { status == TrackFileStatus.VALID_FILE }
        }
        // An empty cursor reaches here and still needs closing.
        this?.close()

        return null
    }

    protected companion object {
        val videoMimeTypes = setOf(
            "video/mp4",
            "video/avc",
            "video/quicktime", // mov
        )

        /**
         * getUri uses the generic files table so one query shape covers both videos and images.
         */
        val filesUri: Uri = MediaStore.Files.getContentUri("external")

        val videosUri: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

        val imagesUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        val idDateProjection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATE_ADDED
        )

        val videoProjection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DURATION,
        )

        val imageProjection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME
        )

        val galleryProjection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.HEIGHT,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.ORIENTATION
        )

        /**
         * Calls moveToNext before each mapper call, so a fresh cursor yields every row; the mapper
         * receives the same cursor object each time and must copy values out.
         */
        fun <T> Cursor?.mapCursor(mapper: (Cursor) -> T): List<T> {
            if (this != null) {
                return generateSequence { this.takeIf { moveToNext() } }
                    .map { mapper(it) }
                    .toList()
            }
            return emptyList()
        }

        fun Cursor.getStringOrEmpty(index: Int): String = getString(index) ?: ""

    }
}

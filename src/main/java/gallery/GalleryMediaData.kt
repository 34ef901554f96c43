package gallery

import android.net.Uri
import app.effects.ui.TrackFileStatus

/**
 * One gallery item as the camera's green screen and the gallery source hand it on: an image, a
 * video, or no media at all. [status] is null until the file has been checked.
 */
sealed class GalleryMediaData {
    abstract val id: Long
    abstract val uri: Uri
    abstract val status: TrackFileStatus?
}

/**
 * An image; its id follows its uri, so a copy with another status keeps the same id.
 */
data class ImageSource2(
    val data: Uri,
    val name: String,
    val title: String,
    override val status: TrackFileStatus?,
) : GalleryMediaData() {
    override val id: Long get() = data.hashCode().toLong()
    override val uri: Uri get() = data
}

/**
 * A video; its id follows its uri, as for [ImageSource2].
 */
data class VideoSource2(
    val data: Uri,
    val name: String,
    val title: String,
    override val status: TrackFileStatus?,
) : GalleryMediaData() {
    override val id: Long get() = data.hashCode().toLong()
    override val uri: Uri get() = data
}

/**
 * No media: the "no background" choice, with an empty uri.
 */
data class EmptySource(override val id: Long) : GalleryMediaData() {
    override val uri: Uri get() = Uri.EMPTY
    override val status: TrackFileStatus? get() = null
}

/*
 * Parcelable settings for the gallery pager.
 */
package app.gallery.ui

import app.background.EditorLaunchMode
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Defaults allow video and images, at least one item with no upper limit, in normal launch mode.
 */
@Parcelize
data class GalleryPagerArgs(
    val supportsVideo: Boolean = true,
    val supportsImage: Boolean = true,
    val supportsAllMedia: Boolean = false,
    val maxItems: Int = Int.MAX_VALUE,
    val minItems: Int = 1,
    val mode: EditorLaunchMode = EditorLaunchMode.NORMAL,
    val supportsEditorV2: Boolean = false,
) : Parcelable

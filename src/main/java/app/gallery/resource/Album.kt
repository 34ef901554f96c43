/*
 * Immutable album entry; because it is a data class, equality compares all five properties.
 */
package app.gallery.resource

import android.net.Uri
import app.effects.ui.TrackFileStatus

data class Album(
    val sourceUri: Uri,
    val title: String,
    val itemsCount: Int,
    val isParent: Boolean,
    val validationResult: TrackFileStatus? = null
)

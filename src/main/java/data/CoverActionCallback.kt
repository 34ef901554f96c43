package data

import android.net.Uri

/**
 * The host of the cover picker (the parent fragment or the activity): it gets the chosen cover, a
 * saved frame of the video or the photo picked from the gallery.
 */
interface CoverActionCallback {
    fun onCoverSelected(coverUri: Uri)
}

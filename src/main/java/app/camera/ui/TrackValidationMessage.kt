package app.camera.ui

import android.content.Context
import com.misavia.learning.R

/**
 * The message for a result of the track validator (TrackDataValidator's codes); null for a valid
 * track (6) or a code it doesn't give.
 */
internal fun trackValidationMessage(result: Int, context: Context): String? = when (result) {
    1 -> context.getString(R.string.err_track_unreadable)
    2 -> context.getString(R.string.err_track_not_local)
    3 -> context.getString(R.string.err_track_network)
    4 -> context.getString(R.string.err_track_not_supported)
    5 -> context.getString(R.string.err_track_too_short)
    else -> null
}

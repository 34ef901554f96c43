/*
 * An activity-result contract for picking a track. It also builds the argument bundle sent to the
 * picker.
 */
package app.background

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.os.bundleOf
import app.effects.ui.ExportScope
import app.effects.ui.TrackData

class TrackPickContract : ActivityResultContract<Intent, TrackData?>() {

    /**
     * Launches the caller's intent as it is. Any arguments must already be in it.
     */
    override fun createIntent(context: Context, input: Intent): Intent {
        return input
    }

    /**
     * Only RESULT_OK yields a track, read from the parcelable result extra. A cancel, any other
     * code, or a missing intent or extra gives null.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): TrackData? {
        return when (resultCode) {
            Activity.RESULT_OK -> {
                intent?.getParcelableExtra<TrackData>(EXTRA_RESULT_TRACK_DATA)
            }
            else -> null
        }
    }

    companion object TrackArgs {
        private const val EXTRA_RESULT_TRACK_DATA = "EXTRA_RESULT_TRACK_DATA"
        private const val EXTRA_TRACK_TYPE = "EXTRA_TRACK_TYPE"
        private const val EXTRA_LAST_PROVIDED_TRACK = "EXTRA_LAST_PROVIDED_TRACK"
        private const val EXTRA_MIN_TRACK_DURATION_MS = "EXTRA_MIN_TRACK_DURATION_MS"
        private const val EXTRA_VIDEO_DURATION_MS = "EXTRA_VIDEO_DURATION_MS"
        private const val EXTRA_REQUIRE_CUTTING = "EXTRA_REQUIRE_CUTTING"
        private const val EXTRA_FROM_POSITION = "EXTRA_FROM_POSITION"
        private const val EXTRA_TRACK_BUNDLE = "EXTRA_TRACK_BUNDLE"

        /**
         * Puts each argument in the bundle under its own key. trackDuration is stored as the video
         * duration, removeReusedArgs as the cutting flag, and editorHomeGroupIndex as the
         * from-position.
         */
        fun buildArgs(
            type: ExportScope,
            lastProvidedTrack: TrackData?,
            minDuration: Long,
            trackDuration: Long,
            removeReusedArgs: Boolean,
            editorHomeGroupIndex: Long,
            extraBundle: Bundle
        ): Bundle {
            return bundleOf(
                EXTRA_TRACK_TYPE to type,
                EXTRA_LAST_PROVIDED_TRACK to lastProvidedTrack,
                EXTRA_MIN_TRACK_DURATION_MS to minDuration,
                EXTRA_VIDEO_DURATION_MS to trackDuration,
                EXTRA_REQUIRE_CUTTING to removeReusedArgs,
                EXTRA_FROM_POSITION to editorHomeGroupIndex,
                EXTRA_TRACK_BUNDLE to extraBundle
            )
        }

        /**
         * Same as buildArgs, but with the cutting flag set to true and the from-position set to 0.
         */
        fun buildArgsWithDefaults(exportScope: ExportScope, lastProvidedTrack: TrackData?, minDuration: Long, trackDuration: Long, trackBundle: Bundle): Bundle {
            return buildArgs(
                type = exportScope,
                lastProvidedTrack = lastProvidedTrack,
                minDuration = minDuration,
                trackDuration = trackDuration,
                removeReusedArgs = true,
                editorHomeGroupIndex = 0L,
                extraBundle = trackBundle
            )
        }
    }
}

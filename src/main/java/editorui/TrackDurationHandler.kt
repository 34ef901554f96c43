package editorui

import android.util.Log
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment
import logging.LoggerHolder

/**
 * Keeps the track duration limit observed while the screen shows, so requestTrack reads a current
 * value from trackDurationLimit.value; each new limit is logged.
 */
internal class TrackDurationHandler<T>(private val editor: EditorV2Fragment) : (T) -> Unit {
    override fun invoke(limit: T) {
        val message = "trackDurationLimit = $limit"
        Log.d("VEV2EditorFragment", message)
        LoggerHolder.logger?.log("VEV2EditorFragment", message)
    }
}

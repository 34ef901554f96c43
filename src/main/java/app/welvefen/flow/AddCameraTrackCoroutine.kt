/*
 * Logs the requested camera track to Logcat and to the optional shared logger, then passes the
 * recorded video ranges and the track to the session store as camera music.
 */
package app.welvefen.flow

import android.util.Log
import app.effects.ui.TrackData
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.ve.flow.WelveFenViewModel
import kotlinx.coroutines.CoroutineScope
import logging.LoggerHolder

class AddCameraTrackCoroutine(
    private val scope: CoroutineScope,
    private val model: WelveFenViewModel,
    private val videos: List<VideoRecordRange>,
    private val track: TrackData?
) {
    operator fun invoke() {
        model.sessionManager.run {
            "Add camera track = $track".let {
                Log.d("SessionManager", it)
                LoggerHolder.logger?.log("SessionManager", it)
            }
            // A null track returns from invoke here, after logging, so no camera music is set.
            sessionStore.setCameraMusic(videos, track?:return)
        }
    }
}

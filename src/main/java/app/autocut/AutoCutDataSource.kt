/*
 * Holds the track storage paths, the TrackApi and an optional download started in advance, and
 * hands each track download to TrackDownloadFlow, which reads and clears that pending download.
 */
package app.autocut

import android.content.Context
import android.util.Log
import app.core.SessionCallbacks
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import logging.LoggerHolder
import okhttp3.ResponseBody

internal class AutoCutDataSource(context: Context,
                                 val api: TrackApi,
                                 settings: AutoCutSettings,
                                 val licenseChecker: SessionCallbacks) {

    val autoCutDir: String = context.filesDir.toString() + "/autocut"
    val tracksDir: String = "$autoCutDir/tracks"

    /**
     * When set, the next TrackDownloadFlow awaits this body instead of requesting its URL, and
     * nulls the field before awaiting.
     */
    var pendingDownload: Deferred<ResponseBody>? = null

    /**
     * Downloads the track to [tracksDir], reporting progress, the saved file or the error.
     */
    fun downloadTrack(url: String, trackId: String): Flow<TrackResult> =
        flow { TrackDownloadFlow(url, trackId, this@AutoCutDataSource).collect(this) }

    /**
     * Releases the session callbacks, logs a license warning and returns false without downloading
     * anything.
     */
    suspend fun downloadZipArchive(): Boolean {
        licenseChecker.release()
        val message = "!!! THE LICENSE DOES NOT SUPPORT AI CLIPPING WITH SELECTED AUDIO PROVIDER !!!"
        Log.w("AutoCut", message, null)
        LoggerHolder.logger?.log("AutoCut", message)
        return false
    }
}

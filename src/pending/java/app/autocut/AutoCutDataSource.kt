package app.autocut

import android.content.Context
import android.util.Log
import i40.m0_2
import license.Session
import logging.LoggerHolder
import okhttp3.ResponseBody

internal class AutoCutDataSource(context: Context,
                                 val api: TrackApi,
                                 settings: AutoCutSettings,
                                 val licenseChecker: Session) {

    /**
     * Files sit in app storage: filesDir/autocut, with tracks under filesDir/autocut/tracks.
     */
    val autoCutDir: String = context.filesDir.toString() + "/autocut"
    val tracksDir: String = "$autoCutDir/tracks"

    /**
     * TrackDownloadFlow awaits this download, then clears it.
     */
    var pendingDownload: m0_2<ResponseBody>? = null

    /**
     * Always returns false after releasing the session and logging the license message.
     */
    suspend fun downloadZipArchive(): Boolean {
        licenseChecker.release()
        val message = "!!! THE LICENSE DOES NOT SUPPORT AI CLIPPING WITH SELECTED AUDIO PROVIDER !!!"
        Log.w("AutoCut", message, null)
        LoggerHolder.logger?.log("AutoCut", message)
        return false
    }
}

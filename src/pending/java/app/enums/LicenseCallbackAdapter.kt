/*
 * Bridges license and playback callbacks. When a license check succeeds, any running export job on
 * the ForegroundExportFlowManager is cancelled and a new export coroutine is launched with the
 * task parameters. On failure it logs a warning and posts an error state. As an event it forwards
 * onPlaybackStarted to either an EditorFragment or a PlaybackListener, depending on type.
 */
package app.enums

import app.export.ExportState
import app.export.ExportTaskParams
import app.export.ForegroundExportFlowManager
import android.util.Log
import g50.LoggerHolder
import i40.CoroutineLauncher
import mq.PlaybackListener
import app.analytics.sender.LicenseListener

class LicenseCallbackAdapter(private val type: Int, private val target: Any?, private val payload: Any?) :
    v4.ListenerSet.Event, LicenseListener, ks.EventDispatcher.Event {
    override fun onLicenseChecked(licenseStatus: Boolean) {
        // target and payload are cast up front, so a wrong type throws ClassCastException
        // whichever branch runs.
        target as ForegroundExportFlowManager
        payload as ExportTaskParams
        if (licenseStatus) {
            // Cancels the previous job before the reference is overwritten, so the old export is
            // not left running untracked.
            target.exportJob?.cancel(null)
            target.exportJob = CoroutineLauncher.launch(
                target.scope,
                null,
                0,
                ForegroundExportFlowManager.ExportFlowCoroutine(
                    payload,
                    target,
                    null
                ),
                3
            )
        } else {
            "Your license has been revoked or expired. Please contact Fenriro https://www.fenriro.com/faq/kb-tickets/new".also { msg ->
                Log.w("ExportFlowManager", msg, null)
                // The extra logger is optional; when none is set, only the Android log gets the
                // message.
                LoggerHolder.logger?.log("ExportFlowManager", msg)
            }
            // Posting error state 6 tells observers of state that the export did not start.
            target.state.post(ExportState.Error(6))
        }
    }

    override operator fun invoke(listener: Any?) {
        // Type 0 targets an EditorFragment; every other type treats the listener as a
        // PlaybackListener.
        when (type) {
            0 -> (listener as EditorFragment).onPlaybackStarted()
            else -> (listener as PlaybackListener).onPlaybackStarted()
        }
    }
}

/*
 * Turns each export state into a view state for the activity, and into player and dialog actions.
 * On each change it looks up the top fragment as TrimmerControls, which may be null, and keeps the
 * current view state. It then branches on the state type. Last, it stores the state in
 * activity.launchState, so the next call can compare against it. Success either finishes the
 * activity or resumes playback, while Error, Stopped and Idle return to Idle and run the reset
 * action.
 */
package app.welvefen.flow

import android.util.Log
import androidx.lifecycle.Observer
import app.alert.NoOpAction
import app.editor2.EditorAlertType
import app.effects6.TrimmerControls
import app.export.ExportPlayerFactory
import app.export.ExportState
import app.export.ExportStopMode
import app.export.ForegroundExportFlowManager
import app.view.IconLoader
import com.fenriro.sdk.ve.flow.DismissLoaderAction
import com.fenriro.sdk.ve.flow.WelveFenActivity
import java.lang.ref.WeakReference
import logging.LoggerHolder

/**
 * Maps export states onto the activity view state. activity.launchState keeps the previous result so
 * transitions can be detected.
 */
internal class ExportResultObserver(
    private val activity: WelveFenActivity
) : Observer<ExportState> {

    override fun onChanged(result: ExportState) {
        val playerControls = activity.getTopFragment() as? TrimmerControls
        val previousViewState = activity.viewState
        // The reset action captures the view state from before this call changes it, so Error,
        // Stopped and Idle reset from that earlier state.
        val reset = DismissLoaderAction(previousViewState, playerControls)

        when (result) {
            is ExportState.Progress -> {
                activity.setViewState(WelveFenActivity.ViewState.ExportVideo(result.percentage))

                // launchState still holds the previous result here, so stop() runs only on the
                // first Progress of a run. For example, Progress(10) after Idle stops playback,
                // but Progress(20) after Progress(10) does not.
                if (activity.launchState !is ExportState.Progress) {
                    playerControls?.stop()
                }
            }
            is ExportState.Success -> {
                // If the bundle or its "links" entry is missing, links is null and the log shows
                // "null".
                val outputBundle = result.additionalExportData.getBundle("export_output")
                val links = outputBundle?.getParcelableArray("links")?.toList()
                Log.i("WelveFenActivity", "Exported links $links")
                LoggerHolder.logger?.log("WelveFenActivity", "Exported links $links")
                activity.setViewState(WelveFenActivity.ViewState.Idle)
                activity.flowCoordinator.finishWithResult(activity, result)

                with(activity) {
                    // previousViewState was read before the switch to Idle, so this asks whether
                    // the export progress view was showing. A Success that arrives from any other
                    // view state neither finishes nor resumes playback.
                    if (previousViewState is WelveFenActivity.ViewState.ExportVideo) {
                        // This is true only when the controller is a ForegroundExportFlowManager
                        // with notifyOnSuccess set. Any other controller type counts as false and
                        // leads to play().
                        val isBackgroundMode = (viewModel.exportController as? ForegroundExportFlowManager)?.notifyOnSuccess == true
                        if (isBackgroundMode) {
                            Log.i("WelveFenActivity", "Export completed successfully -> FINISH")
                            LoggerHolder.logger?.log("WelveFenActivity", "Export completed successfully -> FINISH")
                            finish()
                        } else {
                            Log.i("WelveFenActivity", "Export completed successfully -> PROCEED EDITING")
                            LoggerHolder.logger?.log("WelveFenActivity", "Export completed successfully -> PROCEED EDITING")
                            // Continue editing of resumed session
                            playerControls?.play()
                        }
                    }
                }
            }
            is ExportState.Error -> {
                activity.setViewState(WelveFenActivity.ViewState.Idle)
                IconLoader.showSnackbarRes(activity.binding.welveFenParentView, ExportPlayerFactory.errorMessageRes(result.type))
                reset()
            }
            is ExportState.Stopped -> {
                activity.setViewState(WelveFenActivity.ViewState.Idle)
                reset()

                // Only an INTERRUPT stop shows a dialog. Its confirm action is ResetStateAction,
                // and both other actions do nothing.
                if (result.reason == ExportStopMode.INTERRUPT) {
                    activity.viewModel.dialogProvider
                        .show(
                            WeakReference(activity),
                            activity.supportFragmentManager,
                            EditorAlertType.EXPORT_INTERRUPTED,
                            false,
                            ResetStateAction(activity),
                            NoOpAction,
                            NoOpAction
                        )
                }
            }
            is ExportState.Idle -> {
                activity.setViewState(WelveFenActivity.ViewState.Idle)
                reset()
            }
        }
        // This has to stay after the when block, because the Progress branch reads the previous
        // value.
        activity.launchState = result
    }
}

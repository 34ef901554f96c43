package app.welvefen.flow

import androidx.lifecycle.Observer
import app.editor2.EditorAlertType
import app.effects6.TrimmerControls
import app.export.ExportPlayerFactory
import app.export.ExportState
import app.export.ExportStopMode
import app.export.ForegroundExportFlowManager
import app.logging.info
import app.view.IconLoader
import com.fenriro.sdk.ve.flow.WelveFenActivity
import java.lang.ref.WeakReference

/**
 * Maps export states onto the activity view state. activity.B keeps the previous result so
 * transitions can be detected.
 */
internal class ExportResultObserver(
    private val activity: WelveFenActivity
) : Observer<ExportState> {

    override fun onChanged(result: ExportState) {
        val playerControls = activity.getTopFragment() as? TrimmerControls
        val previousViewState = activity.viewState
        // Built from the view state read before this result changes it.
        val reset = WelveFenActivity.x(previousViewState, playerControls)

        when (result) {
            is ExportState.Progress -> {
                activity.viewState = WelveFenActivity.b_2.a_2(result.percentage)

                // Playback stops only on the first Progress after a non-progress result, not on
                // every percentage update.
                if (activity.B !is ExportState.Progress) {
                    playerControls?.stop()
                }
            }
            is ExportState.Success -> {
                val outputBundle = result.additionalExportData.getBundle("export_output")
                val links = outputBundle?.getParcelableArray("links")?.toList()
                info("WelveFenActivity", "Exported links $links")
                activity.viewState = WelveFenActivity.b_2.c_2
                activity.d_4.value.finish(activity, result)

                with(activity) {
                    if (previousViewState is WelveFenActivity.b_2.a_2) {
                        // Finishes only when the flow manager is a ForegroundExportFlowManager
                        // with notifyOnSuccess set. Any other manager resumes editing.
                        val isBackgroundMode = (viewModel.g as? ForegroundExportFlowManager)?.notifyOnSuccess == true
                        if (isBackgroundMode) {
                            info("WelveFenActivity", "Export completed successfully -> FINISH")
                            finish()
                        } else {
                            info("WelveFenActivity", "Export completed successfully -> PROCEED EDITING")
                            // Continue editing of resumed session
                            playerControls?.resumeEditing()
                        }
                    }
                }
            }
            is ExportState.Error -> {
                activity.viewState = WelveFenActivity.b_2.c_2
                IconLoader.showMessage(activity.binding.welveFenParentView, ExportPlayerFactory.getErrorStringRes(result.type))
                reset()
            }
            is ExportState.Stopped -> {
                activity.viewState = WelveFenActivity.b_2.c_2
                reset()

                // Only an interrupt shows the alert; other stop reasons just reset.
                if (result.reason == ExportStopMode.INTERRUPT) {
                    activity.viewModel.n
                        .show(
                            WeakReference(activity),
                            activity.supportFragmentManager,
                            EditorAlertType.EXPORT_INTERRUPTED,
                            block = ResetStateAction(activity)
                        )
                }
            }
            is ExportState.Idle -> {
                activity.viewState = WelveFenActivity.b_2.c_2
                reset()
            }
        }
        // Stored last, so the Progress check above still sees the previous result.
        activity.B = result
    }
}

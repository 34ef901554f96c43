/*
 * Routes a callback to one of three actions chosen by kind, casting the target to the type that
 * action expects. Kind 0 marks a crop mask operation dirty, and kind 1 closes an editor activity,
 * asking for confirmation first when that is configured. Any other kind refreshes a menu tool
 * panel's quick options. A target that does not match its kind makes the cast throw a
 * ClassCastException.
 */
package ly.img.android.pesdk.backend.operator.rox

import com.misavia.learning.R
import editor.EditorType
import app.editor.ui.ToolRefreshCallback
import events.CallContext
import events.CallRegistry
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.ui.activity.EditorActivity
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.panels.MenuToolPanel
import ly.img.android.pesdk.ui.widgets.AlertWidget
import ly.img.android.pesdk.ui.widgets.CloseConfirmListener

internal class ActionDispatcher(@JvmField val kind: Int) : CallRegistry.CallHandler {
    override fun call(context: CallContext, target: Any, flag: Boolean) {
        when (kind) {
            0 -> (target as RoxCropMaskOperation).flagAsDirty()
            1 -> {
                target as EditorActivity
                val handler = target.getStateHandler()
                val menuConfig: UiConfigMainMenu = handler[UiConfigMainMenu::class]
                if (menuConfig.shouldShowConfirmCloseDialog) {
                    // canUndo is passed 1 in single tool mode and 0 otherwise.
                    val undo = if (menuConfig.isSingleToolMode) 1 else 0
                    // The confirm dialog is shown only when the source is not unsupported and
                    // history reports that undo is possible. Otherwise editing is cancelled at
                    // once.
                    if (handler.getStateModel(LoadState::class.java).sourceState != LoadState.SourceState.UNSUPPORTED &&
                        handler.getStateModel(HistoryState::class.java).canUndo(undo)
                    ) {
                        val alert = AlertWidget(target)
                        val listener = CloseConfirmListener(ToolRefreshCallback(target))
                        alert.listener = listener
                        val root = target.rootView
                        // The video editor text is used for the VESDK editor type and the image
                        // editor text for every other type.
                        val msg = target.getString(
                            if (handler.editorType === EditorType.VESDK)
                                R.string.pesdk_editor_text_closeVideoEditorAlert
                            else
                                R.string.pesdk_editor_text_closeImageEditorAlert
                        )
                        alert.show(root, null, msg, null, null)
                        // Returning here leaves the editor open and hands the decision to the
                        // dialog's listener; without it, cancelEditing would run straight away.
                        return
                    }
                }
                // Reached when the confirm setting is off or the source and history check fails.
                target.cancelEditing()
            }
            else -> (target as MenuToolPanel).refreshQuickOptions()
        }
    }
}

package editorui

import androidx.lifecycle.Observer
import app.effects.model.CheckableEffectsBundle
import app.view.statusBarHeight
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment
import com.fenriro.sdk.veui.ui.editor.v2.EffectsV2BottomSheet

/**
 * Each effects bundle the model offers opens the effects sheet on it, with the bundle's extra as
 * the effect being replaced. While the sheet is open the tools are hidden and the timeline is
 * dimmed; EditorDismissListener gives them back. A null bundle, or a sheet already open, opens
 * nothing.
 */
internal class EffectsPanelObserver(private val editor: EditorV2Fragment) : Observer<CheckableEffectsBundle?> {
    override fun onChanged(value: CheckableEffectsBundle?) {
        if (value == null || editor.isEffectsBottomSheetVisible()) {
            return
        }
        editor.setVolumeEditingMode(true)
        editor.showDimmedArea(true)
        // As high as the screen below the status bar, as the volume sheet.
        val bottomSheet = EffectsV2BottomSheet.newInstance(editor.binding.root.height - editor.statusBarHeight())
        bottomSheet.callback = editor.effectsCallback
        bottomSheet.previous = value.extra
        // showNow creates the dialog and the view at once, so the effects and the dismiss listener
        // can be set on the next lines.
        bottomSheet.showNow(editor.childFragmentManager, "EffectsV2BottomSheet")
        bottomSheet.setEffects(value)
        bottomSheet.dialog?.setOnDismissListener(EditorDismissListener(editor, value))
    }
}

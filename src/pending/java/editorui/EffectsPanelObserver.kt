package editorui

import androidx.lifecycle.Observer
import app.effects.model.CheckableEffectsBundle
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment
import com.fenriro.sdk.veui.ui.editor.v2.EffectsV2BottomSheet

/**
 * Each effects bundle the model offers opens the effects sheet on it. While the sheet is open the
 * tools are hidden and the timeline is dimmed; EditorDismissListener gives them back. A null
 * bundle, or a sheet already open, opens nothing.
 */
internal class EffectsPanelObserver(private val editor: EditorV2Fragment) : Observer<CheckableEffectsBundle?> {
    override fun onChanged(value: CheckableEffectsBundle?) {
        if (value == null || editor.isEffectsBottomSheetVisible()) {
            return
        }
        editor.setVolumeEditingMode(true)
        editor.showDimmedArea(true)
        val bottomSheet = EffectsV2BottomSheet.newInstance(value)
        bottomSheet.callback = editor.effectsCallback
        // showNow creates the dialog at once, so the dismiss listener can be set on the next line.
        bottomSheet.showNow(editor.childFragmentManager, "EffectsV2BottomSheet")
        bottomSheet.dialog?.setOnDismissListener(EditorDismissListener(editor, value))
    }
}

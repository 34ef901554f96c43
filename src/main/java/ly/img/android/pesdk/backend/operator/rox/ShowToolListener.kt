/*
 * Carries out one of three actions, chosen by the type given at construction. Type 0 marks a
 * RoxCropMaskOperation dirty, type 1 pops the editor's current tool passing true, and any other
 * type clears a MenuToolPanel's ready flag and reloads its quick options.
 */
package ly.img.android.pesdk.backend.operator.rox

import events.CallContext
import events.CallRegistry
import ly.img.android.pesdk.ui.activity.EditorActivity
import ly.img.android.pesdk.ui.panels.MenuToolPanel

class ShowToolListener(private val type: Int) : CallRegistry.CallHandler {
    override fun call(context: CallContext, ref: Any, dispose: Boolean) {
        when (type) {
            0 -> {
                (ref as RoxCropMaskOperation).flagAsDirty()
            }
            1 -> {
                (ref as EditorActivity).menuState.popTool(true)
            }
            else -> (ref as MenuToolPanel).apply {
                // This acts only when the panel goes from ready to not ready; a panel that is
                // already not ready is left alone.
                if (panelReady) {
                    panelReady = false
                    quickOptions?.let {
                        // Filtering the list again notifies the quick option adapter.
                        it.load()
                        quickOptionAdapter?.apply {
                            refresh()
                        }
                    }
                }
            }
        }
    }
}

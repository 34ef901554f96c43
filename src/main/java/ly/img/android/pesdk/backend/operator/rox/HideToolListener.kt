/*
 * Carries out one of three actions, chosen by the type given at construction. Type 0 marks a
 * RoxClarityOperation dirty, but only when the call context has the clarity event. Type 1 pops the
 * editor's current tool, passing false. Any other type marks a MenuToolPanel ready and reloads its
 * quick options.
 */
package ly.img.android.pesdk.backend.operator.rox

import events.CallContext
import events.CallRegistry
import ly.img.android.pesdk.ui.activity.EditorActivity
import ly.img.android.pesdk.ui.panels.MenuToolPanel

class HideToolListener(private val type: Int) : CallRegistry.CallHandler {
    override fun call(context: CallContext, ref: Any, dispose: Boolean) {
        when (type) {
            0 -> {
                if (context.hasEvent("ColorAdjustmentSettings.CLARITY")) {
                    (ref as RoxClarityOperation).flagAsDirty()
                }
            }
            1 -> {
                (ref as EditorActivity).menuState.popTool(false)
            }
            else -> (ref as MenuToolPanel).apply {
                // This acts only when the panel goes from not ready to ready, so a repeated call
                // leaves the quick options untouched.
                if (!panelReady) {
                    panelReady = true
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

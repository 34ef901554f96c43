/*
 * Dispatches on the actionId fixed at construction, in the same way as SpriteMenuCallback. The
 * panel actions here defer their work through callContext.callDelayed instead of acting at once. A
 * target of the wrong type throws ClassCastException.
 */
package ly.img.android.pesdk.backend.layer

import durations.SpriteDurationPanelRegistry
import events.CallContext
import events.CallRegistry
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation
import ly.img.android.pesdk.ui.panels.ObviLixOptionToolPanel
import ly.img.android.pesdk.ui.panels.ObviLixRegistry
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel

/** @suppress */
internal class SpriteTransformCallback(private val actionId: Int) : CallRegistry.CallHandler {
    override fun call(callContext: CallContext, target: Any, isCanceled: Boolean) {
        when (actionId) {
            0 -> {
                target as ObviLixStickerLayer

                val stickerSettings = callContext.getStateModel(TransformSettings::class.java)
                // Flips only when the sticker's flag differs from the transform's, so repeated
                // calls do not toggle.
                if (stickerSettings.isHorizontalFlipped() != target.obviLixSettings.isHorizontalFlipped()) {
                    target.obviLixSettings.flipHorizontal()
                }
            }
            1 -> {
                val op = target as RoxVideoCompositionOperation
                op.requestUpdate(false)
            }
            2 -> {
                target as ObviLixOptionToolPanel
                // Schedules the save-state listener for the panel after a delay of 30. No attached
                // check is made here.
                callContext.callDelayed(30, target, ObviLixRegistry.saveStateListener)
            }
            else -> {
                target as SpriteDurationToolPanel
                SpriteDurationPanelRegistry.panelKey.apply {
                    // A canceled call schedules nothing; otherwise the panel handler runs after a
                    // delay of 100.
                    if (!isCanceled) {
                        callContext.callDelayed(100, target, SpriteDurationPanelRegistry.panelKey)
                    }
                }
            }
        }
    }
}

/*
 * Runs one reaction chosen by the actionId fixed at construction, first casting the target to the
 * type that action expects. A target of another type throws ClassCastException. Depending on the
 * id, the call syncs a sprite's flip state, requests an operation update, saves and closes a tool
 * panel, posts color updates to the main thread, or refreshes a duration panel from HistoryState.
 * isCanceled is never read.
 */
package ly.img.android.pesdk.backend.layer

import events.CallContext
import events.CallRegistry
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation
import ly.img.android.pesdk.ui.panels.ObviLixOptionToolPanel
import ly.img.android.pesdk.ui.panels.ObviLixRegistry
import ly.img.android.pesdk.ui.viewholder.ColorPositionUpdate
import ly.img.android.pesdk.ui.viewholder.ColorValueUpdate
import ly.img.android.pesdk.ui.viewholder.ColorViewHolder
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel

/** @suppress */
internal class SpriteMenuCallback(private val actionId: Int) : CallRegistry.CallHandler {
    override fun call(callContext: CallContext, target: Any, isCanceled: Boolean) {
        when (actionId) {
            0 -> {
                target as SpriteLayer

                val stickerSettings = callContext.getStateModel(TransformSettings::class.java)
                // Flips only when the two flags differ, so repeated calls leave them matched
                // instead of toggling.
                if (stickerSettings.isHorizontalFlipped() != target.spriteLayerSettings.isHorizontalFlipped()) {
                    target.spriteLayerSettings.flipHorizontal()
                }
            }
            1 -> {
                val op = target as RoxVideoCompositionOperation
                op.requestUpdate(false)
            }
            2 -> {
                target as ObviLixOptionToolPanel
                ObviLixRegistry.saveStateListener.apply {
                    // Acts only on an attached panel, and saves its end state before closing the
                    // named tool.
                    if (target.isAttached()) {
                        target.saveEndState()
                        target.menuState.closeTool("imgly_tool_text_design")
                    }
                }
            }
            3 -> {
                target as ColorViewHolder
                // Each event that is present posts its own update, so one call may post both.
                if (callContext.hasEvent("ColorPipetteState.POSITION")) {
                    ThreadUtils.runOnMainThread(ColorPositionUpdate(target))
                }
                if (callContext.hasEvent("ColorPipetteState.SMOOTH_COLOR")) {
                    ThreadUtils.runOnMainThread(ColorValueUpdate(target))
                }
            }
            else -> {
                target as SpriteDurationToolPanel
                // Any id other than 0 to 3 lands here.
                target.onMenuChanged(callContext.getStateModel(HistoryState::class.java))
            }
        }
    }
}

/*
 * Routes a state-change call to one of five target types, picked by the actionId given at
 * construction, and casts the target to that type. A target of any other type fails the cast with
 * ClassCastException. Case 0 keeps a sticker layer in step with transformation and horizontal flip
 * events. The other cases each forward the call to one update or refresh method on the target.
 * isCanceled is never read.
 */
package ly.img.android.pesdk.backend.layer

import events.CallContext
import events.CallRegistry
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation
import ly.img.android.pesdk.ui.panels.ObviLixOptionToolPanel
import ly.img.android.pesdk.ui.viewholder.ColorViewHolder
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel

/** @suppress */
internal class SpriteStateCallback(private val actionId: Int) : CallRegistry.CallHandler {
    override fun call(callContext: CallContext, target: Any, isCanceled: Boolean) {
        when (actionId) {
            0 -> {
                target as ObviLixStickerLayer
                // Both events can arrive in one call, so each check runs on its own. The
                // transformation update is posted to the main thread.
                if (callContext.hasEvent("EditorShowState.TRANSFORMATION")) {
                    // The task gets callContext as well as the layer, so it can read the event's
                    // state when it runs.
                    ThreadUtils.runOnMainThread(WorldTransformTask2(target, callContext))
                }

                if (callContext.hasEvent("TransformSettings.HORIZONTAL_FLIP")) {
                    val stickerSettings = callContext.getStateModel(TransformSettings::class.java)
                    // Toggled only on a mismatch, so the text design's flip follows the transform
                    // settings.
                    if (stickerSettings.isHorizontalFlipped() != target.obviLixSettings.isHorizontalFlipped()) {
                        target.obviLixSettings.flipHorizontal()
                    }
                }
            }
            1 -> {
                val op = target as RoxVideoCompositionOperation
                op.requestUpdate(false)
            }
            2 -> {
                target as ObviLixOptionToolPanel
                target.refreshOptions()
            }
            3 -> {
                target as ColorViewHolder
                target.onColorValueChanged()
            }
            else -> {
                // Any actionId outside 0 to 3, negatives included, lands here.
                target as SpriteDurationToolPanel
                target.onPlayStateChanged()
            }
        }
    }
}

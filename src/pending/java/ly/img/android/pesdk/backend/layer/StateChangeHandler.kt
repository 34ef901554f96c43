/*
 * Routes state change calls to one of four target kinds, chosen by the id fixed at construction.
 * Id 0 treats the target as a SnapState: transformation events post a task to the main thread, and
 * horizontal flip events align the layer's flip with the image's. Id 1 marks a watermark operation
 * dirty, and id 2 passes the current HistoryState to a tool panel. Any other id treats the target
 * as a filter view holder. Each branch casts the target, so a target of another type throws
 * ClassCastException.
 */
package ly.img.android.pesdk.backend.layer

import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.operator.rox.RoxWatermarkOperation
import ly.img.android.pesdk.ui.panels.ObviLixOptionToolPanel
import ly.img.android.pesdk.ui.viewholder.FilterValueUpdate
import ly.img.android.pesdk.ui.viewholder.ImageFilterViewHolder
import ly.img.android.pesdk.utils.ThreadUtils
import statecalls.CallContext
import statecalls.CallRegistry

/**
 * Handles state change calls for several kinds of targets; [id] selects which kind is handled.
 */
class StateChangeHandler(@JvmField val id: Int)
  : CallRegistry.CallHandler {
    override fun onStateChanged(context: CallContext, target: Any, isHandlerCall: Boolean) {
        when (id) {
            0 -> {
                target as SnapState
                if (context.hasEvent("EditorShowState.TRANSFORMATION")) {
                    // The task gets both the target and the call context, so the work runs on the
                    // main thread instead of the calling thread.
                    ThreadUtils.runOnMainThread(TextWorldTransformTask(target, context))
                }
                if (context.hasEvent("TransformSettings.HORIZONTAL_FLIP")) {
                    val transformSettings = context.getStateModel(TransformSettings::class.java)
                    val layerSettings = target.layerSettings
                    // Keep the layer's flip state in line with the image's flip state
                    if (transformSettings.isHorizontalFlipped() != layerSettings.isHorizontalFlipped()) {
                        // Example: if the image is flipped and the layer is not, one call makes
                        // them match; a repeated event then finds them equal and does nothing.
                        layerSettings.flipHorizontal()
                    }
                }
            }
            1 -> {
                target as RoxWatermarkOperation
                // This happens for every call with id 1, whatever events the context holds.
                target.flagAsDirty()
            }
            2 -> {
                target as ObviLixOptionToolPanel
                target.onHistoryChanged(context.getStateModel(HistoryState::class.java))
            }
            else -> {
                target as ImageFilterViewHolder
                if (context.hasEvent("FilterSettings.INTENSITY")) {
                    ThreadUtils.runOnMainThread(FilterValueUpdate(target, context))
                }
            }
        }
    }
}

/*
 * Handles state changes for one of three targets picked by variant: the editor show state, the GL
 * preview view or the adjustment tool panel. Targets are cast without checks, so the variant must
 * match the object the handler is registered for.
 */
package app.editor.callbacks

import app.glview.GlPreviewView
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel
import ly.img.android.pesdk.utils.ThreadUtils
import app.state.events.CallContext
import app.state.events.EventDispatcher.CallHandler

class ShowStateListener(val variant: Int) : CallHandler
{
    override fun onStateChange(event:CallContext, target:Any, synchronous:Boolean)
    {
        when (variant)
        {
            0 ->
            {
                val showState = target as EditorShowState

                if (event.hasChanged("TransformSettings.ROTATION") || event.hasChanged("TransformSettings.HORIZONTAL_FLIP"))
                {
                    ThreadUtils.runOnMainThread(RenderThread(showState, event))
                }

                if (event.hasChanged("EditorShowState.CHANGE_SIZE") || event.hasChanged("LoadState.SOURCE_INFO"))
                {
                    showState.E(event.get(LoadState::class.java))
                }

                if (event.hasChanged("TransformSettings.STATE_REVERTED"))
                {
                    // On a transform revert, the follow-up call is queued through event.post with
                    // the show state as its target, instead of being applied inline.
                    event.post(30, showState, TransformRevertCall.INSTANCE)
                }
            }

            1 ->
            {
                val view = target as GlPreviewView
                // This branch ignores which names changed and refreshes the view's transformation
                // on every call.
                val showState = event.get(EditorShowState::class.java)

                val transformation = showState.G()
                view.getUiSafeTransformation().set(transformation)
                // recycle is called only after the value has been passed to set, and the value is
                // not used afterwards.
                transformation.recycle()
                view.updateLayers(false)
            }

            else ->
            {
                val panel = target as AdjustmentToolPanel

                panel.g(event.get(HistoryState::class.java))
            }
        }
    }
}

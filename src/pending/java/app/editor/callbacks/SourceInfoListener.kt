/*
 * Handles state changes for one of three targets chosen by variant: the load state, the GL preview
 * view or the brush tool panel. Only the first branch checks event names. The other two act on
 * every call.
 */
package app.editor.callbacks

import app.glview.GlPreviewView
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.ui.panels.BrushToolPanel
import app.state.events.CallContext
import app.state.events.EventDispatcher.CallHandler

class SourceInfoListener(val variant: Int) : CallHandler
{
    override fun onStateChange(event:CallContext, target:Any, synchronous:Boolean)
    {
        when (variant)
        {
            0 ->
            {
                val state = target as LoadState

                if (event.hasChanged("EditorShowState.IS_READY") || event.hasChanged("LoadSettings.SOURCE"))
                {
                    state.B(event.get(EditorShowState::class.java))
                }
            }

            1 ->
            {
                val view = target as GlPreviewView
                val source = event.get(LoadState::class.java).x()
                if (source != null)
                {
                    // A null source or null format info skips the frame-rate update. Otherwise the
                    // frame rate becomes a Float for the view, as in LayerUpdateListener's
                    // SOURCE_INFO branch.
                    source.fetchFormatInfo()?.also { view.setFrameRate(it.frameRate.toFloat()) }
                }
            }

            else ->
            {
                val panel = target as BrushToolPanel
                panel.h()
            }
        }
    }
}

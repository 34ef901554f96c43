/*
 * Picks one of three behaviours by the variant given at construction. Each branch casts the target
 * to the type it expects, so a target that does not match the variant throws ClassCastException.
 */
package app.editor.callbacks

import app.glview.GlPreviewView
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.ui.panels.BrushToolPanel
import ly.img.android.pesdk.utils.ThreadUtils
import app.state.events.CallContext
import app.state.events.EventDispatcher.CallHandler

class BackgroundColorListener(val variant: Int) : CallHandler
{
    override fun onStateChange(event:CallContext, target:Any, synchronous:Boolean)
    {
        when (variant)
        {
            0 ->
            {
                val settings = target as LayerListSettings

                if (event.hasChanged("EditorShowState.IMAGE_RECT"))
                {
                    ThreadUtils.runOnMainThread(ImageRectRunnable(settings, event))
                }
            }

            1 ->
            {
                val view = target as GlPreviewView

                // Copies the background colour from the current LayerListSettings into the view
                // and then refreshes the layers. This branch runs on every call, whatever names
                // changed.
                view.backgroundColor = event.get(LayerListSettings::class.java).x
                view.updateLayers(false)
            }

            else ->
            {
                val panel = target as BrushToolPanel

                panel.g(event.get(HistoryState::class.java))
            }
        }
    }
}

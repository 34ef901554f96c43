/*
 * Routes state changes to one of three targets chosen by variant: frame settings, the GL preview
 * view or the adjustment tool panel. Each branch tests hasChanged for the names it knows. One
 * event can trigger several reactions, in source order. Some view work is posted to the main
 * thread, and the rest runs inline.
 */
package app.editor.callbacks

import app.glview.GlPreviewView
import app.glview.OverlayRunnable
import app.glview.PreviewReadyRunnable
import app.glview.StageOverlapRunnable
import app.glview.UiSafeTransformUpdater
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel
import ly.img.android.pesdk.utils.ThreadUtils
import app.state.events.CallContext
import app.state.events.EventDispatcher.CallHandler

class LayerUpdateListener(val variant: Int) : CallHandler
{
    override fun onStateChange(event:CallContext, target:Any, synchronous:Boolean)
    {
        when (variant)
        {
            0 ->
            {
                val settings = target as FrameSettings
                // Runs only on an aspect change, and passes the current TransformSettings and
                // AssetConfig to the settings.
                if (event.hasChanged("TransformSettings.ASPECT"))
                {
                    settings.U(event.get(TransformSettings::class.java), event.get(AssetConfig::class.java))
                }
            }

            1 ->
            {
                val view = target as GlPreviewView

                if (event.hasChanged("EditorShowState.UI_OVERLAY_INVALID"))
                {
                    ThreadUtils.runOnMainThread(OverlayRunnable(view))
                }

                if (event.hasChanged("LayerListSettings.BACKGROUND_COLOR"))
                {
                    // This is the same background-colour update as BackgroundColorListener's
                    // second variant.
                    view.backgroundColor = event.get(LayerListSettings::class.java).x
                    view.updateLayers(false)
                }

                if (event.hasChanged("LoadState.SOURCE_INFO"))
                {
                    val source = event.get(LoadState::class.java).x()

                    // A null source, or null format info, leaves the frame rate as it was.
                    // Otherwise the format's frame rate is converted to Float for the view.
                    if (source != null)
                    {
                        source.fetchFormatInfo()?.also { view.setFrameRate(it.frameRate.toFloat()) }
                    }
                }

                if (event.hasChanged("EditorShowState.TRANSFORMATION"))
                {
                    ThreadUtils.runOnMainThread(UiSafeTransformUpdater(view, event))
                }

                if (event.hasChanged("LayerListSettings.LAYER_LIST"))
                {
                    view.onLayerListChanged()
                }

                if (event.hasChanged("EditorShowState.STAGE_OVERLAP"))
                {
                    ThreadUtils.runOnMainThread(StageOverlapRunnable(view))
                }

                // The five names are joined with or. An event carrying both TRANSFORMATION and
                // LAYER_LIST therefore calls updateLayers once here, and a BACKGROUND_COLOR change
                // in the same event adds a second call above.
                if (event.hasChanged("EditorShowState.TRANSFORMATION") || event.hasChanged("EditorShowState.PREVIEW_DIRTY") || event.hasChanged("LayerListSettings.LAYER_LIST") || event.hasChanged("LayerListSettings.PREVIEW_DIRTY") || event.hasChanged("TransformSettings.CROP_RECT_TRANSLATE"))
                {
                    view.updateLayers(false)
                }

                if (event.hasChanged("EditorShowState.PREVIEW_IS_READY"))
                {
                    ThreadUtils.runOnMainThread(PreviewReadyRunnable(view))
                }
            }

            else ->
            {
                val panel = target as AdjustmentToolPanel

                // Undo, redo and history creation all post the same runnable, and only once per
                // event even when several of them changed.
                if (event.hasChanged("HistoryState.UNDO") || event.hasChanged("HistoryState.REDO") || event.hasChanged("HistoryState.HISTORY_CREATED"))
                {
                    ThreadUtils.runOnMainThread(ly.img.android.pesdk.ui.panels.a_2(panel, event))
                }

                // A revert of the colour adjustment state posts a separate runnable that takes
                // only the panel.
                if (event.hasChanged("ColorAdjustmentSettings.STATE_REVERTED"))
                {
                    ThreadUtils.runOnMainThread(ly.img.android.pesdk.ui.panels.b_2(panel))
                }
            }
        }
    }
}

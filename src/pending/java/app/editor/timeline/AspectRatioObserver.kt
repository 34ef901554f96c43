/*
 * On each list change, takes the first checked aspect setting, works out a preview size from the
 * current resolution and that setting's aspect ratio, and passes the size to the player.
 */
package app.editor.timeline

import androidx.lifecycle.Observer
import app.effects.ui.CheckableData
import com.fenriro.sdk.ve.data.aspect.AspectSettings

class AspectRatioObserver(private val viewModel: VideoTrimmerViewModel) : Observer<List<CheckableData<AspectSettings>>> {

    override fun onChanged(t: List<CheckableData<AspectSettings>>) {
        // An empty list, or one with nothing checked, leaves the preview size as it was; a null
        // player skips the call too.
        t.firstOrNull { it.checked }?.also { checkableData ->
            val aspectSettings = checkableData.data as AspectSettings?
            aspectSettings?.also { aspectSettingsVal ->
                val res = viewModel.resolutionProvider.getResolution()
                val previewSize =
                    viewModel.previewSizeProvider.calculatePreviewSize(res, aspectSettingsVal.aspectRatio)
                viewModel.player?.setPreviewSize(previewSize)
            }
        }
    }
}

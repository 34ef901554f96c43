package editorui

import android.view.View
import androidx.lifecycle.Observer
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * In preview mode the video shows without the editing tools: the timeline and the effect types
 * are hidden (keeping their place) and the preview button shows as active.
 */
internal class PreviewModeObserver(private val editor: EditorV2Fragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        val visibility = if (value) View.INVISIBLE else View.VISIBLE
        editor.binding.run {
            previewButton.isActivated = value
            timelineContainerView.visibility = visibility
            effectTypesListView.visibility = visibility
        }
    }
}

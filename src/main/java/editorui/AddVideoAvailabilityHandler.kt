package editorui

import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * Shows the timeline's add-video button only while another video can be added.
 */
internal class AddVideoAvailabilityHandler(private val editor: EditorV2Fragment) : (Boolean) -> Unit {
    override fun invoke(canAdd: Boolean) {
        // The built timeline inside the V2 one holds the add-video button.
        editor.binding.timelineContainerView.binding.timelineContainer.setSupportsGallery(canAdd)
    }
}

package app.editor3

import android.view.View
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView
import app.ui.UiUtils

/**
 * Provides the [EditorOverlayView] actions view and back view.
 */
class EditorViewsProvider(
    private val overlay: EditorOverlayView
) : () -> Set<View> {

    override operator fun invoke(): Set<View> {
        // Returns just two views: the whole actions container and the back view.
        return UiUtils.linkedSetOf(
            overlay.binding.actionsView,
            overlay.binding.backView
        )
    }
}

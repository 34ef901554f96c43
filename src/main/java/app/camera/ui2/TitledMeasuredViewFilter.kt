package app.camera.ui2

import android.view.View
import com.fenriro.sdk.core.ui.widget.TitledImageView

/**
 * Picks the titled icons of the camera's icon column, which are laid out by their measured width.
 */
object TitledMeasuredViewFilter : (View) -> Boolean {
    override fun invoke(view: View): Boolean = view is TitledImageView
}

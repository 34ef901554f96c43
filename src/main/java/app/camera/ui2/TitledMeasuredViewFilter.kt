package app.camera.ui2

import android.view.View
import com.fenriro.sdk.core.ui.widget.TitledImageView

/**
 * The camera's icon column: the children that are titled icons, which CustomIconsContainerLayout
 * centres by their measured width.
 */
object TitledMeasuredViewFilter : (View) -> Boolean {
    override fun invoke(view: View): Boolean = view is TitledImageView
}

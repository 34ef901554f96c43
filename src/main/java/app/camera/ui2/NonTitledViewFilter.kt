package app.camera.ui2

import android.view.View
import com.fenriro.sdk.core.ui.widget.TitledImageView

/**
 * The camera's icon column: the children that are not titled icons (groups of a titled icon and
 * another icon), whose other icon CustomIconsContainerLayout aligns.
 */
object NonTitledViewFilter : (View) -> Boolean {
    override fun invoke(view: View): Boolean = view !is TitledImageView
}

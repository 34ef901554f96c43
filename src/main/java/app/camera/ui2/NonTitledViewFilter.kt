package app.camera.ui2

import android.view.View
import com.fenriro.sdk.core.ui.widget.TitledImageView

/**
 * Picks the children of the camera's icon column that are not titled icons themselves.
 */
object NonTitledViewFilter : (View) -> Boolean {
    override fun invoke(view: View): Boolean = view !is TitledImageView
}

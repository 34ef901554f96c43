package app.editor.callbacks2

import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.editor.v2.u_2

/**
 * Applies a blur shape type through the owner's view model.
 */
internal class BlurShapeAction(private val owner: u_2) : () -> Unit {
    /**
     * Sets the same shape type on every call, whatever the current shape is.
     */
    override fun invoke() {
        owner.p0().setBlurShapeType(ObjectEffect.BlurEffect.ShapeType.a_2.a)
    }
}

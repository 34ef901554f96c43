/*
 * Passes a fixed blur shape type to h on the object that editor's p0 returns.
 */
package app.editor.callbacks2

import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.editor.v2.u_2

class BlurShapeLambda(private val editor: u_2) : Function0<Unit> {
    override fun invoke() {
        editor.p0().h(ObjectEffect.BlurEffect.ShapeType.c_2.a)
    }
}

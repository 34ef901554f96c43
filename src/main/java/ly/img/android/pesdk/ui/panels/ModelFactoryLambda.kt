/*
 * Supplies a zero-argument factory that builds a new LayerDrawProgram on every call.
 */
package ly.img.android.pesdk.ui.panels

import programs.LayerDrawProgram

object ModelFactoryLambda : Function0<Any> {
    override fun invoke(): Any = LayerDrawProgram()
}

/*
 * On zoomIn, lowers the shared float by step, with a floor of 4; returns the current value either
 * way.
 */
package app.editor.callbacks2

import kotlin.jvm.internal.Ref

class ZoomLevelHandler(
    private val value: Ref.FloatRef,
    private val step: Float
) : (Boolean) -> Float {
    override fun invoke(zoomIn: Boolean): Float {
        if (zoomIn) {
            value.element = Math.max(value.element - step, 4.0f)
        }
        return value.element
    }
}

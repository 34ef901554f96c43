/*
 * Wraps an ordered list of PipDrawParams and gives it its own toString.
 */
package app.pip2

import android.graphics.Rect

data class PipParamsComposition(@JvmField val params: List<PipDrawParams>) {

    override fun toString(): String {
        return "PiPParamsComposition(params=$params)"
    }

    companion object {
        /**
         * Holds one CAMERA entry that fills the whole first Size and has no shape.
         */
        @JvmField
        val DEFAULT_PARAMS = PipParamsComposition(
            listOf(
                PipDrawParams(
                    RegionKind.CAMERA,
                    { drawSize, _ -> PipSourceDrawData(Rect(0, 0, drawSize.width, drawSize.height), null) }
                )
            )
        )
    }
}

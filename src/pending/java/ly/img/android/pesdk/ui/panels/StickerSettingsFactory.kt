/*
 * Each call returns a new LayerDrawProgram, typed as Any.
 */
package ly.img.android.pesdk.ui.panels

import gllayer.LayerDrawProgram

object StickerSettingsFactory : Function0<Any> {
    override fun invoke(): Any {
        return LayerDrawProgram()
    }
}

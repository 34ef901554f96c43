package app.pool

import filter.LutFilter

/**
 * Draws the effect player's output into the bound target, through the LUT filter while a LUT is
 * set, at [intensity]. The drawer is made at construction, so a GL context must be current.
 */
class FrameGeometry {
    @JvmField
    var lut: LutFilter.LutParams? = null

    @JvmField
    var intensity = 1.0f

    private val drawer = TextureDrawer(false)
    private val lutFilter by lazy(LazyThreadSafetyMode.NONE) { LutFilter() }

    fun process(textureId: Int) {
        val params = lut
        if (params == null) {
            drawer.draw(textureId, false, drawer.matrix, drawer.matrix)
        } else {
            lutFilter.draw(textureId, params, intensity)
        }
    }
}

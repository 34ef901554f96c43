package app.graphics

import android.graphics.PointF
import android.util.Size

/**
 * Maps points given on the physical screen onto a draw area that shows the screen scaled to its
 * height, as the picture-in-picture layouts place their regions.
 */
object PointMapper {
    /**
     * Scales [point] in place by the draw height over the screen height. A 1080x2400 screen on a
     * 1080x1920 draw area maps (100, 200) to (80, 160).
     */
    @JvmStatic
    fun mapPoint(screenSize: Size, point: PointF, drawSize: Size) {
        val scale = drawSize.height.toFloat() / screenSize.height
        point.set(point.x * scale, point.y * scale)
    }
}

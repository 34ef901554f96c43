package geometry

import android.util.Size
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams

/**
 * A box of [width] by [height] in the middle of a video of [videoSize], at the default scale and
 * unturned.
 */
fun createCoordinatesParams(width: Int, height: Int, videoSize: Size) = ObjectEffectCoordinatesParams(
    x = (videoSize.width - width) / 2f,
    y = (videoSize.height - height) / 2f,
    width = width.toFloat(),
    height = height.toFloat(),
    scale = ObjectEffectCoordinatesParams.SCALE_FACTOR_DEFAULT,
    rotation = ObjectEffectCoordinatesParams.ROTATION_DEFAULT,
)

package app.effects.lut

import com.fenriro.sdk.core.effects.RenderParamsProvider
import java.nio.FloatBuffer

/**
 * Params of an effect that covers the whole frame (a LUT, a mask, a full-frame filter): there are
 * none to pass to its renderer.
 */
class DefaultRenderParamsProvider : RenderParamsProvider {
    override fun getRenderParams(): FloatBuffer? = null
}

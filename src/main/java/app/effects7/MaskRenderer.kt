package app.effects7

import android.util.Size
import app.dispatch.EffectLoadListener
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.VisualMaskEffectDrawable
import com.fenriro.sdk.ve.media.DecodeParams
import java.nio.ByteBuffer

/**
 * Draws an AR mask over the video frames through the effect player: a frame is handed in from a
 * texture ([convertFrame]) or a decoded buffer ([updateFrameParams]), then [render] draws the
 * masked frame into the framebuffer given as its second argument.
 */
interface MaskRenderer : EffectRenderer {
    /**
     * The size the mask draws at.
     */
    val sourceSize: Size

    /**
     * Hands the frame in texture [texId] to the effect player; false while it needs another frame
     * before its output is ready.
     */
    fun convertFrame(texId: Int, params: DecodeParams): Boolean

    fun updateFrameParams(buffer: ByteBuffer, params: DecodeParams)

    fun applyEffect(effect: VisualMaskEffectDrawable)

    fun unloadEffect()

    fun setCallback(callback: EffectLoadListener)

    fun setMaxResolution(maxResolution: Int)
}

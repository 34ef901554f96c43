// Stand-in for the photo editor's brush hardness program (part of its renderer, which is not in
// the repository): it fills the recording texture with a round white stamp, opaque inside the
// hardness radius and fading to transparent at the edge. GLES20 keeps no uniforms here, so the
// stand-in's pixels show the stamp hard (the falloff is the GL shader's).
package gl

import android.graphics.Color
import android.opengl.GLES20
import ly.img.android.opengl.textures.GlFrameBufferTexture

class HardnessShader : ShaderProgram(DEFAULT, false) {
    @JvmField
    var hardnessLoc = -1

    @JvmField
    var colorLoc = -1

    fun use() = useProgram()

    /** Draws the stamp over the whole target. GLES20 draws nothing here, so the pixels are set too. */
    fun release() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        val target = GlFrameBufferTexture.recording.get() ?: return
        val radius = Math.min(target.width, target.height) / 2f
        target.drawStamps(floatArrayOf(target.width / 2f, target.height / 2f), 1, Color.WHITE, radius, 1f)
    }
}

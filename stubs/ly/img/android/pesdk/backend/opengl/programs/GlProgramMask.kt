// Stand-in for the photo editor's GL mask program (part of its renderer, which is not in the
// repository): draws the image on unit 0 with its alpha multiplied by the mask on unit 1 (the
// mask's alpha, scaled to the image), so the image stays where the mask is opaque; its uniforms'
// locations, looked up once.
package ly.img.android.pesdk.backend.opengl.programs

import android.graphics.Bitmap
import android.graphics.Color
import gl.ShaderProgram
import ly.img.android.opengl.textures.GlTexture

class GlProgramMask : ShaderProgram(MASK, false) {
    @JvmField
    var maskTextureHandle = -1

    @JvmField
    var imageHandle = -1

    fun getUniform(name: String): Int = getUniformLocation(name)

    override fun shade(image: Bitmap): Bitmap {
        val mask = GlTexture.units.get()[1]?.pixels ?: return image
        val width = image.width
        val height = image.height
        val colors = IntArray(width * height)
        image.getPixels(colors, 0, width, 0, 0, width, height)
        for (y in 0 until height) {
            val my = (y * mask.height / height).coerceIn(0, mask.height - 1)
            for (x in 0 until width) {
                val mx = (x * mask.width / width).coerceIn(0, mask.width - 1)
                val c = colors[y * width + x]
                val alpha = Color.alpha(c) * Color.alpha(mask.getPixel(mx, my)) / 255
                colors[y * width + x] = Color.argb(alpha, Color.red(c), Color.green(c), Color.blue(c))
            }
        }
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888)
    }

    companion object {
        const val MASK = "precision mediump float;varying vec2 v_texCoord;uniform sampler2D u_image;" +
            "uniform sampler2D u_maskTexture;void main(){vec4 c=texture2D(u_image,v_texCoord);" +
            "gl_FragColor=c*texture2D(u_maskTexture,v_texCoord).a;}"
    }
}

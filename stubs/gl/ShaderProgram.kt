// Stand-in for the photo editor's GL shader program (part of its renderer, which is not in the
// repository): a program made from a shader source, compiled through GLES20 when first used.
package gl

import android.graphics.Bitmap
import android.graphics.RectF
import android.opengl.GLES20
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture

open class ShaderProgram(private val fragmentShader: String, private val externalTexture: Boolean) {
    private var handle = 0

    /** A stage: a shape over the whole target that another program draws through ([enable]). */
    constructor(stage: Boolean) : this(DEFAULT, false)

    private var stageProgram: ShaderProgram? = null

    fun enable(program: ShaderProgram) {
        stageProgram = program
        program.useProgram()
    }

    /**
     * Ends the stage's draw. GLES20 drew nothing, so the program's texture on unit 0 is put over
     * the whole recording texture's pixels here.
     */
    fun disable() {
        val program = stageProgram ?: return
        stageProgram = null
        val target = GlFrameBufferTexture.recording.get() ?: return
        val image = GlTexture.units.get()[0]?.pixels?.let { program.shade(it) } ?: return
        if (image !== target.pixels) {
            target.drawPixels(image, null, RectF(0f, 0f, target.width.toFloat(), target.height.toFloat()), true)
        }
    }

    fun useProgram() {
        if (handle == 0) handle = GLES20.glCreateProgram()
        GLES20.glUseProgram(handle)
    }

    /** The location of the uniform, -1 where the program has none. */
    fun getUniformLocation(name: String): Int {
        useProgram()
        return GLES20.glGetUniformLocation(handle, name)
    }

    /**
     * Draws the program over the whole render target. No shader runs here: the texture on unit 0
     * is drawn as it is into the recording texture's pixels.
     */
    fun draw() {
        useProgram()
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        val target = GlFrameBufferTexture.recording.get() ?: return
        val image = GlTexture.units.get()[0]?.pixels?.let { shade(it) } ?: return
        if (image !== target.pixels) {
            target.drawPixels(image, null, RectF(0f, 0f, target.width.toFloat(), target.height.toFloat()), false)
        }
    }

    /** The image on unit 0 as the program's shader colours it; as it is for the plain programs. */
    internal open fun shade(image: Bitmap): Bitmap = image

    companion object {
        /** Draws a texture as it is. */
        const val DEFAULT = "precision mediump float;varying vec2 v_texCoord;uniform sampler2D u_image;" +
            "void main(){gl_FragColor=texture2D(u_image,v_texCoord);}"

        /** Draws a texture through a colour matrix and offset. */
        const val COLOR_MATRIX = "precision mediump float;varying vec2 v_texCoord;uniform sampler2D u_image;" +
            "uniform mat4 u_colorMatrix;uniform vec4 u_colorOffset;" +
            "void main(){gl_FragColor=clamp(u_colorMatrix*texture2D(u_image,v_texCoord)+u_colorOffset,0.0,1.0);}"

        /** Looks each colour up in a lookup table of tiles, mixed with the colour by the intensity. */
        const val LUT = "precision mediump float;varying vec2 v_texCoord;uniform sampler2D u_image;" +
            "uniform sampler2D u_lut;uniform float u_tiles;uniform float u_intensity;void main(){" +
            "vec4 c=texture2D(u_image,v_texCoord);float b=floor(c.b*(u_tiles*u_tiles-1.0));" +
            "vec2 t=vec2(mod(b,u_tiles),floor(b/u_tiles));vec2 p=(t+c.rg*(1.0-1.0/u_tiles)+0.5/u_tiles)/u_tiles;" +
            "gl_FragColor=vec4(mix(c.rgb,texture2D(u_lut,p).rgb,u_intensity),c.a);}"

        /** Mixes a blurred copy in by the distance from the focused circle or band. */
        const val FOCUS = "precision mediump float;varying vec2 v_texCoord;uniform sampler2D u_image;" +
            "uniform sampler2D u_blurred;uniform vec2 u_center;uniform vec2 u_radius;uniform vec2 u_direction;" +
            "uniform float u_band;void main(){vec2 d=v_texCoord-u_center;" +
            "float r=u_band>0.5?abs(dot(d,u_direction)):length(d);" +
            "gl_FragColor=mix(texture2D(u_image,v_texCoord),texture2D(u_blurred,v_texCoord)," +
            "smoothstep(u_radius.x,u_radius.y,r));}"

        /** Cuts the corners of a texture round by a radius in pixels. */
        const val ROUND_MASK = "precision mediump float;varying vec2 v_texCoord;uniform sampler2D u_image;" +
            "uniform vec2 u_size;uniform float u_radius;void main(){vec2 p=v_texCoord*u_size;" +
            "vec2 q=max(vec2(u_radius)-min(p,u_size-p),0.0);" +
            "gl_FragColor=length(q)>u_radius?vec4(0.0):texture2D(u_image,v_texCoord);}"
    }
}

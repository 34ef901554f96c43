// Stand-in for the photo editor's GL shader program (part of its renderer, which is not in the
// repository): a program made from a shader source, compiled through GLES20 when first used.
package gl

import android.opengl.GLES20

open class ShaderProgram(private val fragmentShader: String, private val externalTexture: Boolean) {
    private var handle = 0

    fun useProgram() {
        if (handle == 0) handle = GLES20.glCreateProgram()
        GLES20.glUseProgram(handle)
    }

    /** The location of the uniform, -1 where the program has none. */
    fun getUniformLocation(name: String): Int {
        useProgram()
        return GLES20.glGetUniformLocation(handle, name)
    }

    companion object {
        /** Draws a texture as it is. */
        const val DEFAULT = "precision mediump float;varying vec2 v_texCoord;uniform sampler2D u_image;" +
            "void main(){gl_FragColor=texture2D(u_image,v_texCoord);}"
    }
}

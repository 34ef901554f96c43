/*
 * Draws a textured quad into an output of a given size and leaves subclasses to decide only how
 * the texture is bound for a given time. The constructor builds the shader program, a vertex
 * buffer of texture coordinates, and the attribute and uniform locations. render then feeds
 * caller-supplied positions plus those coordinates, calls bindTexture, draws four vertices and
 * resets GL state. Subclasses that override release must call super.release() so the program and
 * buffer are freed.
 */
package app.effects4;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Size;

import app.gl2.GlUtils;
import com.fenriro.sdk.core.effects.EffectRenderer;

import java.nio.FloatBuffer;

public abstract class TextureEffectRenderer implements EffectRenderer {

    public final int program;
    public final int vertexBuffer;
    public final int positionLocation;
    public final int texCoordLocation;
    public final int baseMapLocation;
    public final int mvpMatrixLocation;
    public final int texMatrixLocation;
    /**
     * Set to identity and never changed here, so texture coordinates pass through the shader
     * unaltered.
     */
    public final float[] textureMatrix = new float[16];
    /**
     * Maps output pixel coordinates to clip space: for a 1920x1080 output, x from 0 to 1920 and y
     * from 0 to 1080 become -1 to 1, with y pointing up.
     */
    public final float[] projectionMatrix = new float[16];

    /**
     * Called inside render after the program, attributes and matrices are set and before drawing;
     * time is passed through from render unchanged.
     */
    public abstract void bindTexture(int baseMapLocation, float time);

    /**
     * Needs a current GL context, since every step here issues GL calls.
     */
    public TextureEffectRenderer(Size outputSize) {
        Matrix.setIdentityM(this.textureMatrix, 0);
        Matrix.orthoM(this.projectionMatrix, 0, 0.0F, outputSize.getWidth(), 0.0F, outputSize.getHeight(), -1.0F, 1.0F);
        String vertexShaderCode = "   uniform mat4 u_MVPMatrix;                                   \n  uniform mat4 uTexMatrix;                                    \n  attribute vec2 a_position;                                  \n  attribute vec2 a_texCoord;                                  \n  varying vec2 v_texCoord;                                    \n  void main()                                                 \n  {                                                           \n     gl_Position = u_MVPMatrix * vec4(a_position, 0.0, 1.0);  \n     vec4 texCoord = vec4(a_texCoord, 0.0, 1.0);              \n     v_texCoord = (uTexMatrix * texCoord).xy;                 \n  }                                                           \n";
        String fragmentShaderCode = "   precision mediump float;                            \n  varying vec2 v_texCoord;                            \n  uniform sampler2D s_baseMap;                        \n  void main()                                         \n  {                                                   \n     gl_FragColor = texture2D(s_baseMap, v_texCoord); \n  }                                                   \n";
        this.program = GlUtils.createProgram(vertexShaderCode, fragmentShaderCode);
        // Only the first buffer id is kept; that buffer holds TEXCOORDS and render reads it as the
        // texture-coordinate attribute.
        this.vertexBuffer = GlUtils.createVertexBuffers(TEXCOORDS)[0];
        this.positionLocation = GLES20.glGetAttribLocation(this.program, "a_position");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.program, "a_texCoord");
        this.baseMapLocation = GLES20.glGetUniformLocation(this.program, "s_baseMap");
        this.mvpMatrixLocation = GLES20.glGetUniformLocation(this.program, "u_MVPMatrix");
        this.texMatrixLocation = GLES20.glGetUniformLocation(this.program, "uTexMatrix");
    }

    @Override
    public void release() {
        GLES20.glDeleteProgram(this.program);
        GLES20.glDeleteBuffers(1, new int[]{this.vertexBuffer}, 0);
    }

    @Override
    public final void render(int width, int height, FloatBuffer floatBuffer, float progress, float time) {
        FloatBuffer floatBuffer2 = floatBuffer;
        if (floatBuffer2 != null) {
            GLES20.glUseProgram(this.program);
            // Positions come from client memory with an 8-byte stride (two floats). This is set
            // before the array buffer is bound below, because a bound array buffer makes GL read
            // the pointer argument as an offset into that buffer.
            GLES20.glVertexAttribPointer(this.positionLocation, 2, 5126, false, 8, floatBuffer2);
            int positionAttr = this.positionLocation;
            GLES20.glEnableVertexAttribArray(positionAttr);
            GLES20.glBindBuffer(34962, this.vertexBuffer);
            // With the vertex buffer bound, offset 0 reads texture coordinates from the buffer
            // made in the constructor.
            GLES20.glVertexAttribPointer(this.texCoordLocation, 2, 5126, false, 8, 0);
            int texCoordAttr = this.texCoordLocation;
            GLES20.glEnableVertexAttribArray(texCoordAttr);
            GLES20.glUniformMatrix4fv(this.mvpMatrixLocation, 1, false, this.projectionMatrix, 0);
            GLES20.glUniformMatrix4fv(this.texMatrixLocation, 1, false, this.textureMatrix, 0);
            bindTexture(this.baseMapLocation, time);
            // Draws four vertices, one for each pair in floatBuffer and in TEXCOORDS.
            GLES20.glDrawArrays(5, 0, 4);
            // Restoring the default bindings also keeps the next call's client-memory position
            // pointer from being read against a stale buffer binding.
            GLES20.glDisableVertexAttribArray(positionAttr);
            GLES20.glDisableVertexAttribArray(texCoordAttr);
            GLES20.glBindBuffer(34962, 0);
            GLES20.glUseProgram(0);
        }
    }

    /**
     * Corners (0,0), (1,0), (0,1), (1,1), in the order that the four position vertices must
     * follow.
     */
    public static final float[] TEXCOORDS = new float[]{0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F};
}

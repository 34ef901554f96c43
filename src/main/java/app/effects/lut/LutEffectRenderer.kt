/*
 * Applies a 3D colour lookup table to each video frame and blends the result with the original
 * colour by an adjustable intensity. The constructor uploads the LUT as a 3D texture and derives
 * the scale and offset the shader applies to colour values. setupRender pushes these and the
 * current intensity as uniforms and binds the texture every frame. setIntensity only stores a
 * value, which the next setupRender sends.
 */
package app.effects.lut

import android.opengl.GLES20
import android.opengl.GLES30
import android.util.Size
import app.dispatch.IntensityControl
import app.logging.log
import com.fenriro.sdk.core.effects.BaseRenderer
import com.fenriro.sdk.core.lut.LutUtils
import java.nio.ByteBuffer

class LutEffectRenderer(
    buffer: ByteBuffer,
    width: Int,
    height: Int,
    lutSide: Int,
    videoSize: Size
) : BaseRenderer(
    """#version 300 es                             
in vec3 position;                   
in vec2 texCoord;                   
out vec2 texCoordVarying;           
void main()                         
{                                   
gl_Position = vec4(position, 1.0);  
texCoordVarying = texCoord;         
}                                   
""",
    """#version 300 es                                                                   
precision mediump float;                                                          
precision lowp sampler3D;                                                         
                                                                                  
uniform sampler3D tex_lut;                                                        
uniform sampler2D iChannel0;                                                      
                                                                                  
uniform vec2 lut_sa;                                                              
in vec2 texCoordVarying;                                                          
layout(location = 0) out vec4 F;                                                  
uniform float intensityPercent;                                                   
                                                                                  
void main() {                                                                     
   vec4 srcColor = texture(iChannel0, texCoordVarying);                           
   vec3 srcColorCoord = srcColor.rgb * lut_sa.x + lut_sa.y;                       
   vec4 mappedColor = texture(tex_lut, srcColorCoord).rgba;                       
   F = srcColor * (1.0 - intensityPercent) + mappedColor * intensityPercent;      
}                                                                                 
""",
    videoSize
), IntensityControl {

    // Property initializers run after the BaseRenderer constructor, so mProgramHandle is already
    // set when these locations are looked up, once per renderer.
    private val lutTextureLocation = GLES20.glGetUniformLocation(mProgramHandle, "tex_lut")
    private val lutScaleLocation = GLES20.glGetUniformLocation(mProgramHandle, "lut_sa")
    private val intensityLocation = GLES20.glGetUniformLocation(mProgramHandle, "intensityPercent")
    private val lutTexture: Int
    // This is the shader's blend weight: 1.0, the default, outputs only the LUT colour, and 0.0
    // outputs only the source colour.
    private var intensity = 1.0f
    private val lutScaleX: Float
    private val lutOffset: Float


    init {

        // The buffer is shared by every renderer made from the same drawable, so an earlier upload
        // may have left its position past the start.
        buffer.rewind()
        lutTexture = LutUtils.loadLUTTexture(buffer, width, height)
        // Scale and offset map color values onto the centers of the LUT texels
        val size = lutSide.toFloat()
        // For lutSide 32, the scale is 31/32 = 0.96875 and the offset is 0.5/32 = 0.015625, so
        // colour 0.0 lands at 0.015625 and colour 1.0 lands at 0.984375.
        lutScaleX = (size - 1.0f) / size
        lutOffset = 0.5f / size
        log(" Load LUT ")
    }

    override fun release() {
        super.release()
        GLES20.glDeleteTextures(1, intArrayOf(lutTexture), 0)
    }

    override fun setupRender(frameTimeMarker: Float) {
        GLES20.glUniform2f(lutScaleLocation, lutScaleX, lutOffset)
        GLES20.glUniform1f(intensityLocation, intensity)
        // The 3D LUT is bound to texture unit 1
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES30.GL_TEXTURE_3D, lutTexture)
        GLES20.glUniform1i(lutTextureLocation, 1)
    }

    override fun setIntensity(value: Float) {
        intensity = value
    }

}

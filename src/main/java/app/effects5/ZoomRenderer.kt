/*
 * Builds a zoom shader pair. The vertex stage passes positions and texture coordinates through
 * unchanged. The fragment stage scales its sampling coordinates around the texture centre by a
 * factor that grows linearly with iTime. The constructor arguments are written into the shader
 * source as literals.
 */
package app.effects5

import android.util.Size
import com.fenriro.sdk.core.effects.BaseRenderer

/**
 * For example, with zoomIn true and timeMove 2, at iTime 1 the divisor is 1.05, so uv 1.0 samples
 * at 0.976.
 */
class ZoomRenderer(zoomIn: Boolean, timeMove: Int, preferredSize: Size) : BaseRenderer(
    """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 texCoordVarying;

    void main()
    {
        gl_Position = position;
        texCoordVarying = texCoord;
    }
""", """#version 300 es
    precision highp float;

    uniform float iTime;
    uniform sampler2D iChannel0;

    in vec2 texCoordVarying;
    out vec4 frag_color;

    void main()
    {
    
        float timeMove = ${timeMove}.0;
        float directionMove = ${if (zoomIn) 1 else -1}.0;
        float zoomMax = 10.0 / 100.0;
        float zoomStart = directionMove > 0.0 ? 1.0 : 1.0 + zoomMax;   
        float zoom = iTime / timeMove * zoomMax;
        vec2 uv = (texCoordVarying - 0.5) / (zoomStart + directionMove * zoom) + 0.5;
        frag_color = texture(iChannel0, uv);
    }
""", preferredSize
)

package effects3

import android.util.Size
import com.fenriro.sdk.core.effects.BaseRenderer

/**
 * Shows the texture zoomed by 1.1 and moves it sideways by the room that the zoom leaves, from
 * one edge at iTime 0 to the other at timeMove; at timeMove / 2 it is centred.
 */
class PanRenderer(toRight: Boolean, timeMove: Int, preferredSize: Size) : BaseRenderer(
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
        float directionMove = ${if (toRight) 1 else -1}.0;
        float zoom = 1.1;
        float progress = clamp(iTime / max(timeMove, 1.0), 0.0, 1.0);
        vec2 uv = (texCoordVarying - 0.5) / zoom + 0.5;
        uv.x += directionMove * (1.0 - 1.0 / zoom) * (progress - 0.5);
        frag_color = texture(iChannel0, uv);
    }
""", preferredSize
)

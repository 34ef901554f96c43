/*
 * Animates a pulsing radial warp of the frame. Only the fragment shader does work: it samples
 * iChannel0 at a distance from the centre that is rescaled by a factor driven by iTime.
 */
package com.fenriro.sdk.effects.ve.visual.zoom

import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * k rises from -1 toward 0 over each 0.5 of iTime, then snaps back. At k = -1, a pixel at d = 0.5
 * samples from 0.375, which magnifies the image.
 */
class Zoom2Renderer(
    drawSize: Size
) : AdaptiveVisualEffectRenderer(
    vertexShader = """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 texCoordVarying;

    void main()
    {
        gl_Position = position;
        texCoordVarying = texCoord;
    }
""",
    fragmentShader = """#version 300 es
    precision highp float;
    in vec2 texCoordVarying;
    uniform sampler2D iChannel0;
    uniform float     iTime;

    out vec4 frag_color;

    void main()
    {
        vec2 uv = texCoordVarying - vec2(0.5);
        
        float d = length(uv);
        float k = fract(iTime * 2.0) - 1.0;

        d = d * (1.0 + k * d * d);
        frag_color = texture(iChannel0, vec2(0.5) + normalize(uv) * d);
    }

""",
    drawSize = drawSize
)

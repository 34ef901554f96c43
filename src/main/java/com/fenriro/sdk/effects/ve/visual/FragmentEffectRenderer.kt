package com.fenriro.sdk.effects.ve.visual

import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * A full-frame effect whose fragment shader is given as the body `vec4 effect(vec2 uv)`: it sees
 * the frame as iChannel0, the time in seconds as iTime, the frame size as iResolution, and the
 * helpers rand and luma.
 */
internal class FragmentEffectRenderer(effectBody: String, drawSize: Size) : AdaptiveVisualEffectRenderer(
    //language=glsl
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
    //language=glsl
    fragmentShader = """#version 300 es
    precision highp float;
    in vec2 texCoordVarying;
    uniform sampler2D iChannel0;
    uniform float iTime;
    uniform vec2 iResolution;
    layout( location = 0 ) out vec4 F;

    float rand(vec2 co)
    {
        return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);
    }

    float luma(vec3 c)
    {
        return dot(c, vec3(0.299, 0.587, 0.114));
    }
$effectBody
    void main()
    {
        F = effect(texCoordVarying);
    }
""",
    drawSize = drawSize
)

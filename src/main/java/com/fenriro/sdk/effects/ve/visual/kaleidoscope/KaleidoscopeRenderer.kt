/*
 * Mirrors the input texture into four flipped copies in a 2x2 grid, with all mapping done in the
 * fragment stage.
 */
package com.fenriro.sdk.effects.ve.visual.kaleidoscope

import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

class KaleidoscopeRenderer(
        drawSize: Size,
): AdaptiveVisualEffectRenderer(VERTEX, FRAGMENT, drawSize) {

    companion object {
        private const val VERTEX =
                """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 texCoordVarying;

    void main()
    {
        gl_Position = position;
        texCoordVarying = texCoord;
    }
"""

        /**
         * fract(st * 2) tiles twice per axis, and flipping x on the right half and y on the bottom
         * half makes neighbouring tiles meet at matching edges; for example st = (0.6, 0.3) gives
         * fract (0.2, 0.6), then (0.8, 0.4).
         */
        private const val FRAGMENT =
                """#version 300 es
    precision highp float;
    in vec2 texCoordVarying;
    uniform sampler2D iChannel0;

    out vec4 frag_color;

    void main()
    {
        vec2 st = texCoordVarying;
        vec2 uv = fract(st * 2.0);
        
        uv.x = st.x > 0.5 ? 1.0 - uv.x : uv.x;
        uv.y = st.y < 0.5 ? 1.0 - uv.y : uv.y;

        frag_color = texture(iChannel0, uv);
    }
"""
    }
}

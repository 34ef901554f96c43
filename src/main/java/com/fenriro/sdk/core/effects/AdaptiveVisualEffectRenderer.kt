package com.fenriro.sdk.core.effects

import android.util.Size

/**
 * Abstract BaseRenderer built from shader sources, with a default draw size of 720 by 1280.
 */
abstract class AdaptiveVisualEffectRenderer(
    vertexShader: String,
    fragmentShader: String,
    drawSize: Size = Size(720, 1280)
) : BaseRenderer(vertexShader, fragmentShader, drawSize)

package com.fenriro.sdk.core.effects

import android.util.Size

/**
 * An effect drawn over the video frames by a GL renderer. Renderers are cached by [cacheKey].
 */
interface VisualEffectDrawable : EffectDrawable {
    val cacheKey: String
    val renderParamsProvider: RenderParamsProvider

    /**
     * Creates the renderer; called on the GL thread.
     */
    fun createEffectRenderer(drawSize: Size): EffectRenderer
}

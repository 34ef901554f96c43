/*
 * Gives every transition drawable a fixed duration and a new random UUID per instance. Its cache
 * key is the runtime class name, so all instances of one subclass share it, whatever their
 * duration.
 */
package com.fenriro.sdk.effects.ve.transitions

import com.fenriro.sdk.core.effects.RenderParamsProvider
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import java.util.UUID

abstract class BaseTransitionEffectDrawable(
    val durationSec: Float
) : VisualEffectDrawable {

    override val uuid: UUID = UUID.randomUUID()
    override val cacheKey: String
        get() = this.javaClass.name

    /**
     * Each read builds a new provider whose lambda returns null.
     */
    override val renderParamsProvider: RenderParamsProvider
        get() = RenderParamsProvider { null }

    override val type: Int
        get() = 8
}

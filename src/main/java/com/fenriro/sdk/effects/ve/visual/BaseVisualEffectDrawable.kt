package com.fenriro.sdk.effects.ve.visual

import com.fenriro.sdk.core.effects.RenderParamsProvider
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import app.effects2.EffectRegistry
import app.analytics.sender.FenriroLicense
import java.util.UUID

abstract class BaseVisualEffectDrawable : VisualEffectDrawable {

    override val uuid = UUID.randomUUID()!!

    override val type = 1

    /**
     * All instances of one effect class share this key.
     */
    override val cacheKey: String
        get() = javaClass.name

    override val renderParamsProvider: RenderParamsProvider
        get() = RenderParamsProvider { null }

    /**
     * Runs when any subclass is constructed, so an unlicensed effect fails there with
     * IllegalArgumentException from require.
     */
    init {
        // The effect is allowed either by the auto cut license or by its id in the license's effect list
        val effectId = EffectRegistry.getEffectIdByClass(this@BaseVisualEffectDrawable.javaClass)
        require(
            FenriroLicense.getLicenseInfo().supportsAutoCut ||
                FenriroLicense.getLicenseInfo().postProcessingEffects.contains(effectId)
        ) { "Not available" }
    }
}

package com.fenriro.sdk.effects.ve.equalizer

import com.fenriro.sdk.core.effects.EqualizerEffect
import app.effects2.EffectRegistry
import app.analytics.sender.FenriroLicense

abstract class BaseEqualizerEffect : EqualizerEffect {
    /**
     * Runs before any subclass initializer, so a disallowed effect is never constructed.
     */
    init {
        // Fails when the effect's id is not in the allowed list
        val effectId = EffectRegistry.getEffectIdByClass(javaClass)
        require(FenriroLicense.getLicenseInfo().postProcessingEffects.contains(effectId)) { "Not available" }
    }
}

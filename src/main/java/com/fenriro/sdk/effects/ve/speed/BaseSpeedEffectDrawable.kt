package com.fenriro.sdk.effects.ve.speed

import com.fenriro.sdk.core.effects.SpeedEffectDrawable
import java.util.UUID
import app.effects2.EffectRegistry
import app.analytics.sender.FenriroLicense

abstract class BaseSpeedEffectDrawable : SpeedEffectDrawable {
    /**
     * Generated once per instance, so two effects with equal speed still differ.
     */
    private val mUuid = UUID.randomUUID()

    /**
     * Runs before subclass checks, so an unlicensed effect fails before its speed is validated.
     */
    init {
        // Fails when the effect's id is not in the allowed list
        val effectId = EffectRegistry.getEffectIdByClass(javaClass)
        require(FenriroLicense.getLicenseInfo().postProcessingEffects.contains(effectId)) { "Not available" }
    }

    override val uuid: UUID get() = mUuid
}

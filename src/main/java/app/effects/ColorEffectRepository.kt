package app.effects

import com.fenriro.sdk.arcloud.data.source.model.ArEffect

/**
 * Keeps the colour (LUT) effects once AssetEffectsProvider has read them from the assets, and the
 * resource manager whose LUT folder they are copied to.
 */
class ColorEffectRepository(val resourceManager: AssetResourceManager) {
    val cachedColorEffects: MutableList<ArEffect> = mutableListOf()
}

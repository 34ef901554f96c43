package app.effects7

/**
 * Makes the mask renderer that a GL thread (the player's, the export's) draws AR masks with; call
 * it on that thread.
 */
interface EffectsSettings {
    fun createMaskRenderer(width: Int, height: Int): MaskRenderer
}

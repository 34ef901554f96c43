package app.di.editor

import effects2.EffectSettingsLauncher

/**
 * Returns a new instance on every call; scope is not used.
 */
object ImageCacheSingle : (v90.b_2, s90.a_2) -> EffectSettingsLauncher {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): EffectSettingsLauncher = EffectSettingsLauncher()
}

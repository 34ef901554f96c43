package ar.renrenix

/**
 * The AR effects state that Koin hands out: it holds the effect repository that the effect
 * handlers take (EffectsModule builds it over the bundled effects' EffectsRepository).
 */
class EffectsState(arEffectRepository: ArEffectRepository) {
    val repository: ArEffectRepository = arEffectRepository
}

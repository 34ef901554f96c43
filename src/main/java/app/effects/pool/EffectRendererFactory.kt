package app.effects.pool

/** Makes a new player each time the pool has none free. */
interface EffectRendererFactory {
    fun getController(): VideoPlayer
}

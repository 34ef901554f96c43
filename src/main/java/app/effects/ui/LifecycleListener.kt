package app.effects.ui

/**
 * Told of a step of the session's work that the screen may react to; one signal, no payload.
 */
interface LifecycleListener {
    fun onEvent()
}

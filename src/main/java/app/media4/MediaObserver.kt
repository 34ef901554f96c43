package app.media4

/**
 * Watches the device's media store between register and unregister.
 */
interface MediaObserver {
    fun register()

    fun unregister()
}

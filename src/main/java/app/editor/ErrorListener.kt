package app.editor

/**
 * Told of a failure of the voice recorder's microphone.
 */
interface ErrorListener {

    fun onError(exception: RuntimeException)
}

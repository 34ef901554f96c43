package app.ui.text

/**
 * Forwards each string unchanged to the wrapped callback.
 */
class StringCallbackAdapter(private val callback: (String) -> Unit) : (String) -> Unit {

    override fun invoke(text: String) {
        callback(text)
    }
}

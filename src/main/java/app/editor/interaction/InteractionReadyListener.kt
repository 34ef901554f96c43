package app.editor.interaction

/** Told whether the interaction sticker holds enough to be added. */
fun interface InteractionReadyListener {
    fun onReadyChanged(ready: Boolean)
}

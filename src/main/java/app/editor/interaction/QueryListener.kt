package app.editor.interaction

/** Told the text typed in the interest sticker, to look up matching interests. */
fun interface QueryListener {
    fun onQueryChanged(text: String?)
}

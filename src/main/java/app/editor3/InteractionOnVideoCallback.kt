package app.editor3

import app.editor.interaction.InteractionOnVideoAppearanceParams as AppearanceParams
import app.editor.interaction.InteractionReadyListener
import app.editor2.ContentItem
import app.editor2.ViewerRole

/**
 * An interaction sticker over the video (poll, quiz, question or interest): the editor screen
 * hands it the item to edit, reads the edited item back and asks it to validate before closing.
 */
interface InteractionOnVideoCallback {
    var userRole: ViewerRole

    fun getParams(): ContentItem

    fun setParams(value: ContentItem)

    fun setAppearanceParams(params: AppearanceParams)

    /** Runs [onNext] when the sticker may close, else hands [onInvalid] the message to show. */
    fun validate(onNext: () -> Unit, onInvalid: (String) -> Unit)

    fun setOnInteractionReadyListener(listener: InteractionReadyListener)

    fun onFocus() = Unit

    fun onBlur() = Unit
}

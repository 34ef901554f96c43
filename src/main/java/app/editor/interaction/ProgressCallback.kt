package app.editor.interaction

import app.editor2.ContentItem
import app.editor2.InterestData

/** A picked interest suggestion goes into the interest sticker. */
class ProgressCallback(private val fragment: InteractionOnVideoFragment) : (InterestData) -> Unit {
    override fun invoke(interest: InterestData) {
        fragment.interactionOnVideoCallback.setParams(ContentItem.Interest(interest))
    }
}

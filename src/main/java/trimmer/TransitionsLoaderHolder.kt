package trimmer

import app.editor2.TrimmerAction

/**
 * The trimmer's action buttons: every action while a clip's range can be edited, otherwise only
 * the volume.
 */
class TransitionsLoaderHolder {
    fun actions(hasEditableRanges: Boolean): List<TrimmerAction> =
        if (hasEditableRanges) TrimmerAction.values().toList() else listOf(TrimmerAction.ADJUST_VOLUME)
}

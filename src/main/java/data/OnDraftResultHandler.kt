package data

import app.effects.ui.Draft

/**
 * Takes the draft chosen in the drafts grid: the fragment's parent or its host activity.
 */
interface OnDraftResultHandler {
    fun onStateChanged(selectedDraft: Draft)
}

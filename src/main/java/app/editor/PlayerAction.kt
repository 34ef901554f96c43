/*
 * Actions for the player: run a next-step callback, or show a draft alert with positive and
 * negative handlers.
 */
package app.editor

import app.background.DraftAlertResources

sealed class PlayerAction {
    data class DoActionNext(val onActionNext: () -> Unit) : PlayerAction()
    data class ShowDialog(
        val alertType: DraftAlertResources,
        val positiveBlock: () -> Unit,
        val negativeBlock: () -> Unit,
    ) : PlayerAction()
}

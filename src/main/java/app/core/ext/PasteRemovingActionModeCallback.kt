/*
 * Action mode callback that keeps the selection menu but removes its paste item each time the menu
 * is prepared.
 */
package app.core.ext

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

class PasteRemovingActionModeCallback : ActionMode.Callback {

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean = true

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        menu.removeItem(android.R.id.paste)
        return true
    }

    /**
     * Returning false means this callback handles no item itself.
     */
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean = false

    override fun onDestroyActionMode(mode: ActionMode) = Unit
}

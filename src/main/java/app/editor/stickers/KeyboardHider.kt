/*
 * Hides the soft keyboard for the fragment's view window, then always returns true.
 */
package app.editor.stickers

import app.core.ext.getInputMethodManager

internal class KeyboardHider(val fragment: StickersFragment) : () -> Boolean {

    override fun invoke(): Boolean {
        fragment.context?.getInputMethodManager()?.hideSoftInputFromWindow(fragment.view?.windowToken, 0)
        return true
    }
}

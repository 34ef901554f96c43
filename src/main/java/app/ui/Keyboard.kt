package app.ui

import android.view.View
import android.view.inputmethod.InputMethodManager
import app.core.ext.getInputMethodManager

/** Focuses the field and opens the soft keyboard on it. */
fun View.showKeyboard() {
    requestFocus()
    context.getInputMethodManager().showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/** Closes the soft keyboard opened for this field's window. */
fun View.hideKeyboard() {
    context.getInputMethodManager().hideSoftInputFromWindow(windowToken, 0)
}

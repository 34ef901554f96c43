package focus

import android.widget.EditText

/** Moves the focus into the field, with the cursor after its text. */
fun EditText.focusView() {
    requestFocus()
    setSelection(length())
}

fun EditText.clearFocusView() {
    clearFocus()
}

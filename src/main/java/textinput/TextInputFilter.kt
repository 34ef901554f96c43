package textinput

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps typed text to what a text design can lay out: control characters other than line breaks
 * are left out.
 */
class TextInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = source.subSequence(start, end).filter { it == '\n' || !Character.isISOControl(it) }
        return if (kept.length == end - start) null else kept
    }
}

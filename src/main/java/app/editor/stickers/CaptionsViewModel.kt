package app.editor.stickers

import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * The sticker sheet's layout listener, under the name the sheet creates it by. When the keyboard
 * has closed (the window's visible frame reaches the bottom of the sheet's window again), the
 * search field gives up its focus, so that its cancel label hides.
 */
internal class CaptionsViewModel(private val fragment: StickersFragment) : ViewTreeObserver.OnGlobalLayoutListener {

    private var keyboardHeight = 0

    override fun onGlobalLayout() {
        val root = fragment.view?.rootView ?: return
        val frame = Rect()
        root.getWindowVisibleDisplayFrame(frame)
        val height = root.height - frame.bottom
        if (height <= 0 && keyboardHeight > 0) {
            fragment.binding.editorStickersSearch.clearFocus()
        }
        keyboardHeight = height
    }
}

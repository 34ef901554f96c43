package viewutils

import android.view.View
import android.view.ViewGroup

/** Runs the block on this view and on every view inside it. */
fun View.withView(block: (View) -> Unit) {
    block(this)
    if (this is ViewGroup) {
        for (i in 0 until childCount) {
            getChildAt(i).withView(block)
        }
    }
}

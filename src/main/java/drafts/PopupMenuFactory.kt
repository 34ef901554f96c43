/*
 * Builds and shows an edit/delete popup for a draft, placed just below its anchor view. Both
 * buttons dismiss the popup before running their callback. The popup is half the screen wide and
 * is returned already showing, so the caller can dismiss it later.
 */
package drafts

import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import app.binding.LayoutDraftsPopupBinding
import app.ui2.PopupCreator
import app.view.setThrottledClickListener

class PopupMenuFactory : PopupCreator {
    override fun createPopup(view: View,
                             anchor: View,
                             onEdit: () -> Unit,
                             onDelete: () -> Unit
    ): PopupWindow {

        val binding = LayoutDraftsPopupBinding.inflate(LayoutInflater.from(view.context))

        val window = PopupWindow(anchor.context).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            contentView = binding.root
            // With outside touches enabled, tapping outside the popup dismisses it.
            isOutsideTouchable = true
        }

        binding.draftOptionsEditButton.setThrottledClickListener(3) {
            window.dismiss()
            onEdit()
        }
        binding.draftOptionsDeleteButton.setThrottledClickListener(3) {
            window.dismiss()
            onDelete()
        }

        // Uses the system display width, e.g. 1080 px gives a 540 px wide popup.
        window.width = (Resources.getSystem().displayMetrics.widthPixels * 0.5f).toInt()
        val anchorLoc = IntArray(2)
        anchor.getLocationOnScreen(anchorLoc)
        val x = anchorLoc[0]
        // The popup's top-left corner sits at the anchor's left edge, just under its bottom; e.g.
        // an anchor at (900, 400) that is 48 px tall gives (900, 448).
        val y = anchorLoc[1] + anchor.height
        val location = Point(x, y)
        // With NO_GRAVITY the x and y values are used as given, and view supplies the window the
        // popup is attached to.
        window.showAtLocation(
            view,
            Gravity.NO_GRAVITY,
            location.x,
            location.y
        )
        return window
    }
}

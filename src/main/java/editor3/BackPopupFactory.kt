/*
 * Builds and shows the editor's back popup: it inflates the layout and requires its two buttons.
 * Each button closes the popup and then runs a caller callback, and the popup is placed just below
 * the anchor at 65% of screen width.
 */
package editor3

import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.UiUtils
import app.ui2.PopupCreator
import app.view.setThrottledClickListener
import com.misavia.learning.R

internal class BackPopupFactory : PopupCreator {

    override fun createPopup(
        dispatch: View,
        anchor: View,
        onDismiss: () -> Unit,
        onDiscard: () -> Unit,
    ): PopupWindow {
        val popupRoot =
            LayoutInflater.from(dispatch.context)
                .inflate(R.layout.layout_editor_back_popup, null, false)
        // A missing button fails at once, with the resource name in the message, instead of
        // failing later on a null view.
        val discard = UiUtils.findDescendantViewById(
            R.id.editorDiscardChangesButton,
            popupRoot
        ) as TextView?
        if (discard == null) {
            throw NullPointerException(
                "Missing required view with ID: " +
                    popupRoot.resources.getResourceName(R.id.editorDiscardChangesButton)
            )
        }
        val update = UiUtils.findDescendantViewById(
            R.id.editorUpdateDraftButton,
            popupRoot
        ) as TextView?
        if (update == null) {
            throw NullPointerException(
                "Missing required view with ID: " +
                    popupRoot.resources.getResourceName(R.id.editorUpdateDraftButton)
            )
        }
        val popup = PopupWindow(anchor.context).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The layout root must be a ConstraintLayout or this cast throws; the transparent
            // background leaves only the inflated layout visible.
            contentView = popupRoot as ConstraintLayout
            isOutsideTouchable = true
        }
        // The discard button runs onDismiss and the update button runs onDiscard, each after
        // closing the popup; interval 3 is passed to the throttling helper as is.
        discard.setThrottledClickListener(
            interval = 3,
            onClick = DismissDiscardListener(
                popup,
                onDismiss
            )
        )
        update.setThrottledClickListener(
            interval = 3,
            onClick = DismissUpdateListener(
                popup,
                onDiscard
            )
        )
        // For example, a 1080 px wide display gives a 702 px popup.
        popup.width = (Resources.getSystem().displayMetrics.widthPixels * 0.65f).toInt()
        val location = IntArray(2).also { anchor.getLocationOnScreen(it) }
        val x = location[0]
        val y = location[1]
        // Bottom edge of the anchor on screen; a top of 200 and height of 100 plus a 16 px margin
        // puts the popup at y 316.
        val height = anchor.height.toLong() + y
        val offset = anchor.context.resources.getDimensionPixelSize(R.dimen.editor_back_dialog_margin)
        val calculatedY = (height + offset).toInt()

        // Gravity 0 (no gravity) makes x and y absolute screen offsets, and dispatch supplies the
        // window token.
        popup.showAtLocation(dispatch, 0, x, calculatedY)
        return popup
    }

    class DismissDiscardListener(
        private val popup: PopupWindow,
        private val onDismiss: () -> Unit,
    ) : (View) -> Unit {

        override fun invoke(view: View) {
            popup.dismiss()
            onDismiss()
        }
    }

    class DismissUpdateListener(
        private val popup: PopupWindow,
        private val onDismiss: () -> Unit,
    ) : (View) -> Unit {

        override fun invoke(view: View) {
            popup.dismiss()
            onDismiss()
        }
    }
}

/*
 * Builds a two-button popup from base_popup_window_layout: each button gets a caller-supplied text
 * and icon, the window size comes from dimension resources, and a click runs that button's
 * callback and then dismisses the popup.
 */
package app.captions2

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.misavia.learning.R
import formatting.setThrottledClickListener
import views.ViewLookup

fun createPopupWindow(
    resources: Resources,
    layoutInflater: LayoutInflater,
    firstButtonTextResId: Int,
    firstButtonIconResId: Int,
    secondButtonTextResId: Int,
    secondButtonIconResId: Int,
    onFirstButtonClicked: () -> Unit,
    onSecondButtonClicked: () -> Unit,
): PopupWindow {
    // Inflating with no parent means the root's layout attributes are not turned into layout
    // params; the popup's size is set explicitly below instead.
    val view: View =
        layoutInflater.inflate(R.layout.base_popup_window_layout, null, false)

    val firstButton =
        view.findViewByIdOrThrow<View>(R.id.firstButton)
    val firstIcon =
        view.findViewByIdOrThrow<AppCompatImageView>(R.id.firstIcon)
    val firstTextView =
        view.findViewByIdOrThrow<AppCompatTextView>(R.id.firstTextView)

    val secondButton =
        view.findViewByIdOrThrow<View>(R.id.secondButton)
    val secondIcon =
        view.findViewByIdOrThrow<AppCompatImageView>(R.id.secondIcon)
    val secondTextView =
        view.findViewByIdOrThrow<AppCompatTextView>(R.id.secondTextView)

    // The layout root must be a ConstraintLayout or this cast throws ClassCastException.
    val layout = view as ConstraintLayout

    firstTextView.setText(firstButtonTextResId)
    firstIcon.setImageResource(firstButtonIconResId)

    secondTextView.setText(secondButtonTextResId)
    secondIcon.setImageResource(secondButtonIconResId)

    val width = resources.getDimensionPixelSize(R.dimen.popup_width)
    val height = resources.getDimensionPixelSize(R.dimen.popup_height)

    // The last argument makes the window focusable.
    val popup = PopupWindow(layout, width, height, true)

    // The callback runs before dismiss, so if it throws the popup stays open.
    firstButton.setThrottledClickListener(
        onClick = {
            onFirstButtonClicked.invoke()
            popup.dismiss()
        }
    )

    secondButton.setThrottledClickListener(
        onClick = {
            onSecondButtonClicked.invoke()
            popup.dismiss()
        }
    )

    return popup
}

// Looks up a required child of the inflated layout and fails with the missing view's resource name.
private fun <T : View> View.findViewByIdOrThrow(id: Int): T {
    val child = ViewLookup.findChildView(id, this)
        ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
    // The cast to T is erased, so a wrong type argument fails with ClassCastException where the
    // caller uses the result, not here.
    @Suppress("UNCHECKED_CAST")
    return child as T
}

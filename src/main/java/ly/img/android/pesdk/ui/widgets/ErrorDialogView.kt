/*
 * Shows an error popup with a title and text by adding itself to a given ViewGroup and fading in
 * from transparent. Tapping the agree button or the background removes the popup and reports the
 * close through the callback. The parentView field records whether the popup is showing. show does
 * nothing while parentView is set, and the click handler clears it, so the popup has to be closed
 * before it can be shown again.
 */
package ly.img.android.pesdk.ui.widgets

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.misavia.learning.R

class ErrorDialogView(context: Context) : RelativeLayout(context, null, 0) {

    var parentView: ViewGroup? = null
    var callback: ProgressCallback? = null

    fun show(view: View?, title: String?, content: String?) {
        // A set parentView means the view is already attached, so a second show call is ignored
        // instead of adding the view twice.
        if (parentView == null) {
            val viewGroup = view as ViewGroup?
            findViewById<TextView>(R.id.titleText)?.text = title
            findViewById<TextView>(R.id.contentText)?.text = content
            id = R.id.confirmDialogId
            viewGroup!!.addView(this)
            parentView = viewGroup
            // Setting alpha to 0 first makes the animator read 0 as its start value, giving a 0 to
            // 1 fade over 300 ms.
            alpha = 0F
            AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(
                        this@ErrorDialogView,
                        "alpha",
                        alpha, 1F
                    )
                )
                duration = 300
            }.start()
        }
    }

    init {
        // Both tap targets share this handler. It reports true to onClose, then detaches the view
        // and clears parentView so that a later show works.
        val handleClick = OnClickListener {
            callback?.onClose?.invoke(true)
            parentView?.removeView(this)
            parentView = null
        }

        inflate(context, R.layout.imgly_popup_error_dialog, this)
            .apply {
                findViewById<View>(R.id.agreeButton)!!
                    .setOnClickListener(handleClick)
                findViewById<View>(R.id.notificationBackground)!!
                    .setOnClickListener(handleClick)
            }
    }
}

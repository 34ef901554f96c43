package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.misavia.learning.R

/**
 * Confirm popup over the editor: a title, a message and a confirm and a cancel button. Either
 * button or the background closes it and tells the listener the answer (the background cancels).
 * A null text keeps the layout's own.
 */
class AlertWidget(context: Context) : RelativeLayout(context, null, 0) {

    var parentView: ViewGroup? = null
    var listener: CloseConfirmListener? = null

    private fun close(answer: Boolean) {
        parentView?.removeView(this)
        parentView = null
        listener?.onAnswer?.invoke(answer)
    }

    val confirmListener = OnClickListener { close(true) }
    val cancelListener = OnClickListener { close(false) }

    init {
        inflate(context, R.layout.imgly_popup_confirm_dialog, this)
        findViewById<View>(R.id.agreeButton)!!.setOnClickListener(confirmListener)
        findViewById<View>(R.id.cancelButton)!!.setOnClickListener(cancelListener)
        findViewById<View>(R.id.notificationBackground)!!.setOnClickListener(cancelListener)
    }

    fun show(view: View, title: String?, message: String?, confirm: String?, cancel: String?) {
        // Ignored while already shown.
        if (parentView != null) return
        title?.let { findViewById<TextView>(R.id.titleText)!!.text = it }
        message?.let { findViewById<TextView>(R.id.contentText)!!.text = it }
        confirm?.let { findViewById<TextView>(R.id.agreeButton)!!.text = it }
        cancel?.let { findViewById<TextView>(R.id.cancelButton)!!.text = it }
        id = R.id.confirmCancelDialogId
        (view as ViewGroup).addView(this)
        parentView = view
    }
}

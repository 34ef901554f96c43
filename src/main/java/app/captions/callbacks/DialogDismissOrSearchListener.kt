package app.captions.callbacks

import android.view.View
import io.intercom.android.sdk.databinding.IntercomActivityArticleSearchBinding
import io.intercom.android.sdk.helpcenter.search.IntercomArticleSearchActivity

// mode 0 dismisses the dialog, any other mode forwards the click to the article search
class DialogDismissOrSearchListener(private val target: Any, private val mode: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                // Mode 0 requires a CaptionsDeleteDialog. Without a dialog, the click does
                // nothing.
                val dialog = target as CaptionsDeleteDialog
                dialog.getDialog()?.dismiss()
            }
            else -> {
                // Any other mode requires the search binding as target.
                IntercomArticleSearchActivity.f0(target as IntercomActivityArticleSearchBinding, v)
            }
        }
    }
}

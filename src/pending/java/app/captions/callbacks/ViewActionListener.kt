/*
 * Routes a click by action code. Code 0 calls setActive(false) on the captions view model, then
 * calls h0 on a new f_2 with the activity's fragment manager and the tag
 * CaptionsEditingBottomSheet. Code 1 calls j0 on a text style sheet, code 2 goes to
 * ClickTarget.handleClick, and any other code goes to ArticleFragment.f0.
 */
package app.captions.callbacks

import android.view.View
import com.fenriro.sdk.veui.ui.captions.CaptionsBottomSheet
import io.intercom.android.sdk.helpcenter.articles.ArticleFragment
import ui.textstyle.TextStyleBottomSheet
import views.ClickTarget

class ViewActionListener(private val target: Any, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val sheet = target as CaptionsBottomSheet
                sheet.u0().setActive(false)
                // This uses the activity's fragment manager, not the sheet's child fragment
                // manager.
                com.fenriro.sdk.veui.ui.captions.f_2()
                    .h0(sheet.requireActivity().supportFragmentManager, "CaptionsEditingBottomSheet")
            }
            1 -> {
                val sheet = target as TextStyleBottomSheet
                sheet.j0()
            }
            2 -> { ClickTarget.handleClick(target as ClickTarget, v) }
            else -> ArticleFragment.f0(target as ArticleFragment, v)
        }
    }
}

/*
 * Routes a click by action code. Code 0 asks the captions sheet's dialog presenter to show the
 * delete-all-captions alert with a CaptionsSetupAction, code 1 confirms the text style sheet's
 * selected effect, and any other code goes to ArticleFragment.g0. The fragment must be of the type
 * its code expects, or the cast throws.
 */
package app.captions.callbacks

import android.view.View
import androidx.fragment.app.Fragment
import app.editor2.EditorAlertType
import com.fenriro.sdk.veui.ui.captions.CaptionsBottomSheet
import io.intercom.android.sdk.helpcenter.articles.ArticleFragment
import java.lang.ref.WeakReference
import ui.textstyle.TextStyleBottomSheet

class FragmentActionListener(private val fragment: Fragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val sheet = fragment as CaptionsBottomSheet
                val presenter = sheet.u0().dialogPresenter
                // The context is passed only through a WeakReference, so the presenter's own
                // reference does not keep it reachable.
                val reference = WeakReference(sheet.requireContext())
                val childFragmentManager = sheet.childFragmentManager
                presenter.showAlert(
                    reference,
                    childFragmentManager,
                    EditorAlertType.DELETE_ALL_CAPTIONS,
                    CaptionsSetupAction(sheet)
                )
            }
            1 -> {
                val sheet = fragment as TextStyleBottomSheet
                // With no selected effect or no effect listener, nothing is confirmed, but j0
                // still runs.
                sheet.viewModel.selectedEffect?.let { effect ->
                    sheet.effectListener?.onEffectConfirmed(effect)
                }
                sheet.j0()
            }
            else -> ArticleFragment.g0(fragment as ArticleFragment, v)
        }
    }
}

/*
 * Dispatches a click by kind. Kind 0 calls q0 on target, 1 calls ArticleClickHandler.handleClick,
 * and any other kind calls ArticleFragment.d0. target must have the matching type, or the cast
 * throws.
 */
package app.captions.callbacks

import android.view.View
import articles.ArticleClickHandler
import com.fenriro.sdk.veui.ui.captions.a_2
import io.intercom.android.sdk.helpcenter.articles.ArticleFragment

internal class MultiClickListener(
    private val target: Any,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> with(target as a_2) {
                q0()
            }
            1 -> ArticleClickHandler.handleClick(target as ArticleClickHandler, view)
            else -> ArticleFragment.d0(target as ArticleFragment, view)
        }
    }
}

/*
 * Sends a back press through the fragment's activity on click; if the fragment is detached,
 * nothing happens.
 */
package autocut

import android.view.View

class BackPressRetry(
    val fragment: AutoCutFragment,
) : Function1<View, Unit> {

    override fun invoke(p1: View) {
        fragment.activity?.onBackPressedDispatcher?.onBackPressed()
    }
}

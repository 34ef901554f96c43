package giphy

import android.view.View

/**
 * Looks up fragment.adapter on every click instead of capturing it once.
 */
class RetryClickListener(
    val fragment: GiphyStickerFragment,
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // retry the failed page loads of the adapter's differ
        fragment.adapter.e.g.e()
    }
}

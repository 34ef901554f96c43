package app.captions

import android.view.View

/**
 * Calls the adapter's onPlayClick on any click, carrying no row data.
 */
class PlayClickListener(
    private val adapter: CaptionsEditingAdapter,
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.onPlayClick()
    }
}

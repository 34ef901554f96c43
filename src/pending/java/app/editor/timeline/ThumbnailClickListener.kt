/*
 * Click handler that sends the holder's adapter position, read at click time, to the adapter's
 * onItemClick.
 */
package app.editor.timeline

import android.view.View

class ThumbnailClickListener(
    private val adapter: ThumbnailAdapter,
    private val holder: ThumbnailAdapter.ThumbnailViewHolder
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        adapter.onItemClick(holder.absoluteAdapterPosition)
    }
}

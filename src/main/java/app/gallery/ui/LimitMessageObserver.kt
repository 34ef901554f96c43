/*
 * Turns a one-shot Int event into a plural limit message that the fragment shows. It stops early
 * when the value is null or the event yields no content.
 */
package app.gallery.ui

import androidx.lifecycle.Observer
import app.ui2.SingleEvent
import com.misavia.learning.R

class LimitMessageObserver<T>(
    private val fragment: GalleryPagerFragment
) : Observer<T> {

    override fun onChanged(value: T) {
        val event = value as SingleEvent<Int>? ?: return
        val limit = event.getContentIfNotHandled() ?: return
        val message = fragment.resources.getQuantityString(
            R.plurals.err_gallery_limit_selected, limit, limit
        )
        fragment.showAlbumsMessage(message)
    }
}

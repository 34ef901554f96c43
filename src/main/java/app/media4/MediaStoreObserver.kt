/*
 * Watches the external MediaStore files Uri and its descendants, and calls the Refreshable on each
 * change, including self-notifications. Register starts delivery, and unregister stops it and then
 * triggers one last refresh.
 */
package app.media4

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import app.effects.ui.Refreshable

class MediaStoreObserver(
    private val context: Context,
    private val callback: Refreshable
) : MediaObserver {

    companion object {
        private val externalContentUri: Uri = MediaStore.Files.getContentUri("external")
    }

    /**
     * Handler() binds to the calling thread's Looper, so onChange runs on that thread.
     * Constructing it on a thread without a Looper throws.
     */
    private val observer = ChangeObserver(Handler())

    override fun register() {
        context.contentResolver.registerContentObserver(externalContentUri, true, observer)
    }

    override fun unregister() {
        context.contentResolver.unregisterContentObserver(observer)
        callback.refresh()
    }

    inner class ChangeObserver(handler: Handler) : ContentObserver(handler) {
        override fun deliverSelfNotifications(): Boolean {
            return true
        }

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            callback.refresh()
        }
    }
}

/*
 * Checks that MediaStoreObserver calls its Refreshable when a media store URI is notified after
 * register, and that a change notified after unregister adds no further call. Notifications go
 * through the application's ContentResolver, and the main looper is idled before each count is
 * read.
 */
package app.media4

import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import app.effects.ui.Refreshable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediaStoreObserverTest {

    @Test
    fun aChangeInTheMediaStoreRefreshesUntilUnregistered() {
        val context = RuntimeEnvironment.getApplication()
        var refreshed = 0
        val observer = MediaStoreObserver(context, Refreshable { refreshed++ })
        val newImage: Uri = Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), "5")

        observer.register()
        context.contentResolver.notifyChange(newImage, null)
        // Runs whatever the notification posted to the main looper, so the count is read only
        // after delivery.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, refreshed)

        // Unregistering refreshes once more; later changes are not heard.
        observer.unregister()
        context.contentResolver.notifyChange(newImage, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, refreshed)
    }
}

/*
 * Tests the thumb list that CheckableThumbsHolder builds for picking a background, and the single
 * checked entry in it, against a fake gallery that offers one photo. The holder runs its work on
 * an unconfined dispatcher and hands its list over through the main looper, so each check first
 * drains that looper. The last test picks a thumb before draining, which pins how a selection and
 * a list that arrives later combine.
 */
package app.pip

import android.net.Uri
import android.os.Looper
import app.effects.ui.TrackFileStatus
import app.media5.CaptureMode
import gallery.EmptySource
import gallery.ExportWorker
import gallery.GalleryMediaData
import gallery.ImageSource2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CheckableThumbsHolderTest {

    private val photo = ImageSource2(Uri.parse("content://media/external/images/media/7"), "7-a.jpg", "Camera", null)
    private val background = Uri.parse("file:///effects/Background/images/sky.png")

    // The gallery's newest photos, as MediaStore lists them.
    private val gallery = object : ExportWorker {
        // Ignores the allowed frame types, so the gallery part of the list is always just this
        // photo.
        override fun listResources(allowedFrameTypes: List<CaptureMode>) = listOf<GalleryMediaData>(photo)
        override fun resourceFromUri(uri: Uri): GalleryMediaData = EmptySource(0)
    }

    private val holder = CheckableThumbsHolder(gallery, Dispatchers.Unconfined)

    /**
     * Draining the main looper first means the result includes every list and selection already
     * posted.
     */
    private fun checked() = run {
        shadowOf(Looper.getMainLooper()).idle()
        holder.thumbs.value.orEmpty().filter { it.checked }.map { it.data }
    }

    @Test
    fun theGreenScreenListsTheGalleryThenTheEffectsImagesThenNoBackgroundWhichStartsChecked() = runBlocking {
        holder.prepareResources(listOf(background))
        shadowOf(Looper.getMainLooper()).idle()

        val items = holder.thumbs.value.orEmpty().map { it.data }
        // The effects image is wrapped with an empty name and folder and a valid-file status, and
        // the trailing EmptySource(0) is the no-background entry.
        assertEquals(listOf(photo, ImageSource2(background, "", "", TrackFileStatus.VALID_FILE), EmptySource(0)), items)
        assertEquals(listOf(EmptySource(0)), checked())
    }

    @Test
    fun pickingAThumbChecksItOnceAndResetGoesBackToNoBackground() = runBlocking {
        holder.prepareResources(emptyList())
        shadowOf(Looper.getMainLooper()).idle()
        val picked = mutableListOf<GalleryMediaData>()

        holder.toggleSelection(photo) { picked.add(it) }
        // A second toggle of the same thumb neither unchecks it nor calls back again.
        holder.toggleSelection(photo) { picked.add(it) }
        assertEquals(listOf<GalleryMediaData>(photo), picked)
        assertEquals(listOf<GalleryMediaData>(photo), checked())

        holder.resetSelection()
        assertEquals(listOf<GalleryMediaData>(EmptySource(0)), checked())
    }

    @Test
    fun aThumbPickedBeforeThePreparedListReachesTheScreenKeepsTheList() = runBlocking {
        // The prepared list is still on its way to the main thread when the thumb is picked.
        holder.prepareResources(emptyList())
        // There is no idle before this line, so the pick happens while the prepared list is still
        // queued.
        holder.toggleSelection(photo) {}

        assertEquals(listOf<GalleryMediaData>(photo), checked())
        assertEquals(listOf(photo, EmptySource(0)), holder.thumbs.value.orEmpty().map { it.data })
    }
}

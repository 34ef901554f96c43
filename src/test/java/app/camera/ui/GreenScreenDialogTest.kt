/*
 * Opens the green screen bottom sheet under Robolectric inside a host fragment and checks which
 * host callbacks the sheet fires, and in what order. Each test shows the sheet through the host's
 * child fragment manager. It then clicks its views with the main looper's clock moved forward
 * between clicks, and compares the host's recorded list with the expected sequence. Koin is
 * started as the test instance is built and stopped after each test, so each JUnit instance gets a
 * fresh Koin context for the dialog's dependencies.
 */
package app.camera.ui

import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.camera.settings.CheckableSimpleGalleryResource
import app.camera.ui2.ThumbGalleryAdapter
import app.effects.ui.TrackFileStatus
import app.view.IconLoader
import editor.EditorInitializer
import gallery.EmptySource
import gallery.GalleryMediaData
import gallery.ImageSource2
import gallery.VideoSource2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Ignores scroll-range and permission-update notifications, so calls holds only the user-driven
 * events: a string marker for the permission and gallery taps, and the chosen resource object
 * itself for a selection.
 */
class GreenScreenHost : Fragment(), GreenScreenDialog.Callback {
    /**
     * Typed as Any so string markers and GalleryMediaData entries can sit in one list and be
     * compared with a single assertEquals.
     */
    val calls = mutableListOf<Any>()

    override fun onScrollRangeChanged(range: IntRange) {}
    override fun onPermissionsUpdated() {}
    override fun onPermissionRequested() { calls.add("permission") }
    override fun onSelectFromGallery() { calls.add("gallery") }
    override fun onResourceSelected(resource: GalleryMediaData) { calls.add(resource) }
}

/** The green screen sheet, hosted by a fragment that takes its callbacks as the camera screen does. */
@RunWith(RobolectricTestRunner::class)
class GreenScreenDialogTest {

    init {
        startKoin(EditorInitializer(RuntimeEnvironment.getApplication()))
    }

    @After
    fun stopEditor() = stopKoin()

    /**
     * A MaterialComponents theme is set on the activity before any sheet is shown from it.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().apply {
        setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
    }
    /**
     * commitNow attaches the host synchronously, so its childFragmentManager is ready when open()
     * runs.
     */
    private val host = GreenScreenHost().also {
        activity.supportFragmentManager.beginTransaction().add(it, "host").commitNow()
    }

    /**
     * showNow commits at once, and idling the main looper runs the work it posted. The instance is
     * then read back by tag, so the test holds the fragment the manager actually keeps.
     */
    private fun open(): GreenScreenDialog {
        GreenScreenDialog().showNow(host.childFragmentManager, "GreenScreenDialog")
        shadowOf(Looper.getMainLooper()).idle()
        return host.childFragmentManager.findFragmentByTag("GreenScreenDialog") as GreenScreenDialog
    }

    // Clicks a user makes, half a second apart (the sheet's buttons drop clicks within 500 ms of another).
    private fun click(view: View) {
        // Moving the clock 500 ms first puts this click outside the window of the previous one.
        // The 10 ms afterwards lets any handler the click posted run before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }

    @Test
    fun withoutStorageAccessItAsksForItAndWithItOpensTheGallery() {
        val dialog = open()
        assertEquals(View.VISIBLE, dialog.binding.greenScreenPermissionButton.visibility)
        assertEquals(View.GONE, dialog.binding.greenScreenSelectFromGalleryView.visibility)
        click(dialog.binding.greenScreenPermissionButton)

        // Granting through the shadow application only changes the reported permission state, so
        // the dialog is told to re-read it by calling updatePermissionViews directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*IconLoader.STORAGE_PERMISSIONS)
        dialog.updatePermissionViews()
        assertEquals(View.GONE, dialog.binding.greenScreenPermissionButton.visibility)
        click(dialog.binding.greenScreenSelectFromGalleryView)

        // One entry per click, in click order: the permission request before access, the gallery
        // request after it.
        assertEquals(listOf<Any>("permission", "gallery"), host.calls)
    }

    @Test
    fun aBrokenOrUnsupportedFileIsNotChosen() {
        val dialog = open()
        val broken = VideoSource2(Uri.parse("file:///broken.mp4"), "broken", "broken", TrackFileStatus.BROKEN_FILE)
        val unsupported = VideoSource2(Uri.parse("file:///clip.mkv"), "clip", "clip", TrackFileStatus.UNSUPPORTED_FORMAT)
        val photo = ImageSource2(Uri.parse("file:///photo.jpg"), "photo", "photo", TrackFileStatus.VALID_FILE)
        // The list gets four rows. Position 0 is an EmptySource marked checked (i == 0), and
        // positions 1 to 3 are the broken video, the unsupported video and the valid photo.
        val list = dialog.binding.greenScreenEffectsView
        (list.adapter as ThumbGalleryAdapter).submitList(
            listOf(EmptySource(0L), broken, unsupported, photo).mapIndexed { i, it -> CheckableSimpleGalleryResource(it, i == 0) })
        shadowOf(Looper.getMainLooper()).idle()
        // A fixed 1000×200 measure and layout makes the RecyclerView bind its rows. Without it,
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 200)

        (1..3).forEach { click(list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(com.misavia.learning.R.id.thumbView)!!) }

        // All three thumbs are clicked, but the broken and unsupported files produce no callback,
        // so the photo is the single selection reported.
        assertEquals(listOf<Any>(photo), host.calls)
    }
}

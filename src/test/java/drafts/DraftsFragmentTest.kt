package drafts

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.background.ImageLoader
import app.camera.ui3.DraftsNavigator
import app.editor.stickers.StickerImageCallback
import app.effects.ui.AudioFileRepository
import app.effects.ui.Draft
import app.effects.ui.ProjectFiles
import app.ui2.PickerContract
import com.fenriro.sdk.core.Rotation
import com.misavia.learning.R
import data.OnDraftResultHandler
import editor.EditorInitializer
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DraftsFragmentTest {

    @get:Rule
    val folder = TemporaryFolder()

    /** The editor's screen that opens the drafts and takes the chosen one. */
    class HostActivity : FragmentActivity(), OnDraftResultHandler {
        val opened = ArrayList<Draft>()

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = R.id.welveFenFragmentContainer })
        }

        override fun onStateChanged(selectedDraft: Draft) {
            opened += selectedDraft
        }
    }

    /** The drafts on disk and the one open in the editor, as the editor's repository keeps them. */
    private class Drafts(list: List<Draft>, current: Draft) : AudioFileRepository {
        val pending = MutableStateFlow(list)
        val open = MutableStateFlow(current)
        override fun getPendingState(): StateFlow<*> = pending
        override fun getPlaybackState(): StateFlow<*> = open
        override fun getCurrentState(): Draft = open.value
        override fun addState(state: Draft) { pending.value = pending.value + state }
        override fun removeState(state: Draft) { pending.value = pending.value - state }
        override fun reset() {}
        override fun replaceState(state: Draft, options: Bundle?): Draft = state
        override fun setState(state: Draft, allowDuplicates: Boolean, immediate: Boolean, options: Bundle?) {}
        override fun createProjectFiles(parentDir: File): ProjectFiles = throw UnsupportedOperationException()
    }

    private val thumbnails = object : ImageLoader {
        override fun loadWithCallbacks(view: ImageView?, url: Uri?, width: Int?, height: Int?, fadeIn: Boolean, placeholderRes: Int, centerCrop: Boolean, onSuccess: (Drawable) -> Unit, onError: () -> Unit) = onError()
        override fun loadWithSize(view: ImageView?, url: Uri?, width: Int?, height: Int?, centerCrop: Boolean, loadingRes: Int, fadeIn: Boolean, errorRes: Int) = Unit
        override fun loadInto(view: ImageView?, uri: Uri?, centerCenter: Boolean, errorRes: Int, size: Int) = Unit
        override fun loadWithOptions(view: ImageView?, uri: Uri?, callback: StickerImageCallback?) = Unit
        override fun loadBitmap(flag: Boolean, uri: Uri?): Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }

    // 2026-03-02 and 2026-03-04, noon UTC.
    private fun draft(day: Int, index: Int = 1) = Draft(index, 1772452800000L + (day - 2) * 86_400_000L,
        Draft.Preview(Uri.EMPTY, Rotation.ROTATION_0), folder.newFolder("d$day-$index"), 65_000, null)

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun theGridListsTheOtherDraftsNewestFirstOpensOneAndRemovesOne() {
        val older = draft(2)
        val open = draft(3)
        val newest = draft(4, index = 2)
        val repository = Drafts(listOf(older, open, newest), open)
        startKoin(EditorInitializer(RuntimeEnvironment.getApplication()))
        loadKoinModules(module {
            single<AudioFileRepository> { repository }
            factory<ImageLoader> { thumbnails }
        })
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // The editor opens the grid through its navigator, once however often it asks.
        val navigator = DraftsNavigator()
        val request = navigator.start(activity, Bundle()) as PickerContract.PickResult.RequestUi
        repeat(2) {
            navigator.handleResult(WeakReference(activity), request.intent) {}
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
        val fragment = activity.supportFragmentManager.findFragmentByTag("DraftsFragment") as DraftsFragment

        // The open draft is left out; a second draft of a day carries its number.
        val grid = fragment.requireView().findViewById<RecyclerView>(R.id.draftsRecyclerView)!!
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        fun name(position: Int) = grid.findViewHolderForAdapterPosition(position)!!.itemView
            .findViewById<TextView>(R.id.draftNameText)!!.text.toString()
        assertEquals(listOf("04 Mar 2026(2)", "02 Mar 2026"), listOf(name(0), name(1)))
        assertEquals("01:05", grid.findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<TextView>(R.id.draftDurationText)!!.text.toString())

        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<ImageView>(R.id.draftItemThumbnailImage)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(older), activity.opened)

        // Removal goes through the view model to the repository, and the grid follows.
        fragment.viewModel.remove(newest)
        assertEquals(listOf(older, open), repository.pending.value)
        // The list is diffed off the main thread before the grid takes it.
        repeat(200) { if (grid.adapter!!.itemCount > 1) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } }
        assertEquals(1, grid.adapter!!.itemCount)
    }
}

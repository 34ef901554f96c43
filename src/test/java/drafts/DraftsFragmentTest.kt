package drafts

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.alert.AlertDialogFragment
import app.background.ImageLoader
import app.draft.RestoreSessionArgs
import app.editor.stickers.StickerImageCallback
import app.effects.ui.AudioFileRepository
import app.effects.ui.Draft
import app.video.resolution.ScreenType
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.core.ui.databinding.FragmentDialogAlertBinding
import com.misavia.learning.ActivityStarterModule
import com.misavia.learning.R
import editor.EditorInitializer
import java.io.File
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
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

    private val thumbnails = object : ImageLoader {
        override fun loadWithCallbacks(view: ImageView?, url: Uri?, width: Int?, height: Int?, fadeIn: Boolean, placeholderRes: Int, centerCrop: Boolean, onSuccess: (Drawable) -> Unit, onError: () -> Unit) = onError()
        override fun loadWithSize(view: ImageView?, url: Uri?, width: Int?, height: Int?, centerCrop: Boolean, loadingRes: Int, fadeIn: Boolean, errorRes: Int) = Unit
        override fun loadInto(view: ImageView?, uri: Uri?, centerCenter: Boolean, errorRes: Int, size: Int) = Unit
        override fun loadWithOptions(view: ImageView?, uri: Uri?, callback: StickerImageCallback?) = Unit
        override fun loadBitmap(flag: Boolean, uri: Uri?): Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }

    private val app = RuntimeEnvironment.getApplication()
    private val sessions = File(app.filesDir, "sessions")

    /** A draft of 2026-03-0[day], noon UTC, as the editor's sessions.json keeps it, with a clip in its folder. */
    private fun draft(day: Int, index: Int = 1) = JSONObject().apply {
        val created = 1772452800000L + (day - 2) * 86_400_000L
        val dir = File(sessions, created.toString()).apply { mkdirs(); File(this, "clip.mp4").writeText("frames") }
        put("sameDayIndex", index); put("preview", ""); put("created_at", created)
        put("dir", dir.absolutePath); put("duration", 65_000)
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun jsListsTheDraftsAndTheFlowsDraftsEntryOpensTheGridThatDeletesOneAfterTheAlertAndOpensAnother() {
        // Three saved drafts; the one of 03 Mar is open in the editor.
        val older = draft(2); val newest = draft(4, index = 2)
        sessions.mkdirs()
        File(sessions, "sessions.json").writeText(JSONObject().put("current", 1)
            .put("available", JSONArray(listOf(older, draft(3), newest))).toString())
        val koin = startKoin(EditorInitializer(app)).koin
        loadKoinModules(module { factory<ImageLoader> { thumbnails } })
        val react = ReactApplicationContext(app)

        // JS: ActivityStarter.getDrafts() gives the other two, newest first, by creation time and folder.
        var listed: ReadableArray? = null
        ActivityStarterModule(react).getDrafts(PromiseImpl({ listed = it[0] as ReadableArray }, { throw AssertionError(it[1]) }))
        val drafts = listed!!.toArrayList().map { it as Map<*, *> }
        assertEquals(listOf(newest, older).map { it.getLong("created_at").toString() }, drafts.map { it["sequenceId"] })
        assertEquals(older.getString("dir"), drafts[1]["folderURL"])

        // The flow on the intent that ActivityStarter.openVideoEditor("drafts", …) starts: the
        // licence (its stand-in refuses) closes it.
        val intent = WelveFenActivity.createIntent(context = react, entryPoint = ScreenType.DRAFTS, bundle = Bundle())
        val activity = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        assertTrue(activity.isFinishing)

        // Behind the licence, the drafts entry opens the grid in the flow's container, through the
        // drafts navigator, once however often it is asked (the editor asks again on opening).
        activity.viewModel = activity.getViewModel()
        activity.startCurrentMode()
        shadowOf(Looper.getMainLooper()).idle()
        activity.openDrafts()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
        assertEquals(View.VISIBLE, activity.binding.welveFenFragmentContainer.visibility)
        val fragment = activity.supportFragmentManager.findFragmentByTag("DraftsFragment") as DraftsFragment

        // The open draft is left out; a second draft of a day carries its number.
        val grid = fragment.requireView().findViewById<RecyclerView>(R.id.draftsRecyclerView)!!
        fun item(position: Int): View {
            grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
            return grid.findViewHolderForAdapterPosition(position)!!.itemView
        }
        fun name(position: Int) = item(position).findViewById<TextView>(R.id.draftNameText)!!.text.toString()
        assertEquals(listOf("04 Mar 2026(2)", "02 Mar 2026"), listOf(name(0), name(1)))
        assertEquals("01:05", item(1).findViewById<TextView>(R.id.draftDurationText)!!.text.toString())

        // Delete from the draft's options, confirmed in the alert: the editor's repository drops
        // the draft, saves sessions.json without it, removes its folder, and the grid follows.
        item(0).findViewById<View>(R.id.draftOptionsButton)!!.performClick()
        shadowOf(app).latestPopupWindow.contentView!!.findViewById<View>(R.id.draftOptionsDeleteButton)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val alert = fragment.childFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().single()
        FragmentDialogAlertBinding.bind(alert.requireView()).alertPositiveButton.performClick()
        val repository = koin.get<AudioFileRepository>()
        val deadline = System.currentTimeMillis() + 30_000
        while (grid.adapter!!.itemCount > 1 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
        assertEquals(1, grid.adapter!!.itemCount)
        @Suppress("UNCHECKED_CAST")
        assertEquals(2, (repository.pendingState.value as List<Draft>).size)
        assertFalse(File(newest.getString("dir")).exists())
        assertFalse(File(sessions, "sessions.json").readText().contains(newest.getLong("created_at").toString()))
        assertEquals(1, JSONObject(File(sessions, "sessions.json").readText()).getInt("current"))

        // A tap on the other draft hands it to the flow, which closes the grid and edits the draft
        // in a copy of it.
        item(0).findViewById<ImageView>(R.id.draftItemThumbnailImage)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
        val current = repository.playbackState.value as Draft
        assertEquals(older.getLong("created_at"), current.parent!!.creationTimestampMs)
        assertTrue(current.creationTimestampMs != older.getLong("created_at"))
        // The flow then restores the draft's session, as one chosen explicitly (in the background).
        var restored: RestoreSessionArgs? = null
        val restoreDeadline = System.currentTimeMillis() + 30_000
        while (restored == null && System.currentTimeMillis() < restoreDeadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            restored = activity.viewModel.lastSessionResult.value?.getContentIfNotHandled()
        }
        assertTrue(restored!!.forceRestore)
    }
}

package app.cover

import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import android.util.Size
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.editor.ExportParamsHolder
import app.effects.model.EffectStack
import app.effects.pool.EffectRendererFactory
import app.effects.pool.EffectRendererPool
import app.effects.pool.VideoPlayer
import app.effects6.TimelineBaseViewModelTest.Companion.fake
import app.export.ExportTaskParams
import app.video.resolution.VideoRangeList
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.veui.data.session.EditorSession
import data.CoverActionCallback
import editor.EditorInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The cover picker, entered as after a good licence (Koin started through EditorInitializer) and
 * hosted by a screen that takes the cover, as the flow does: the frame picked on the thumbnail
 * strip is drawn again by the player, saved, and its file handed to the host.
 */
@RunWith(RobolectricTestRunner::class)
class ExtendedCoverImageFragmentTest {

    /** The host: the covers the picker hands on. */
    class Host : Fragment(), CoverActionCallback {
        val covers = mutableListOf<Uri>()

        override fun onCreateView(
            inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, state: android.os.Bundle?
        ): View = android.widget.FrameLayout(inflater.context).apply { id = View.generateViewId() }

        override fun onCoverSelected(coverUri: Uri) {
            covers += coverUri
        }
    }

    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun theFramePickedOnTheStripIsSavedAndHandedToTheHost() {
        val calls = mutableListOf<String>()
        var frames: VideoPlayer.FrameListener? = null
        val frame = Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888)
        // The pool's player: the cover's frame is what it draws when asked to capture one.
        val player = fake<VideoPlayer> { name, args ->
            calls += if (args.isEmpty()) name else "$name ${args.joinToString()}"
            when (name) {
                "isInitialized" -> calls.any { it.startsWith("initialize") }
                "setCallback" -> { frames = args[0] as VideoPlayer.FrameListener?; null }
                "captureFrame" -> { frames!!.onFrame(frame); null }
                else -> null
            }
        }
        val saved = mutableListOf<Bitmap>()
        val session = fake<EditorSession> { name, args ->
            if (name == "saveCover") Uri.parse("file:///cover.jpg").also { saved += args[0] as Bitmap } else null
        }
        val range = VideoRecordRange(
            durationMs = 4000, speed = 1f, sourceUri = Uri.parse("file:///a.mp4"),
            drawParams = app.network.VideoDrawParams(app.network.ScaleType.ScaleTypeDefault, RectF()),
            type = app.background.EditorMode.GALLERY, pipApplied = false, containsAudio = true
        )
        val params = ExportTaskParams(VideoRangeList(listOf(range)), EffectStack(), emptyList(), 1f,
            coverFrameSize = Size(90, 160), aspect = AspectRatio(0.5625))
        val context = RuntimeEnvironment.getApplication()
        // The editor's export parameters and the pool's player stand behind the licence: here the
        // editor has made the parameters, and the pool lends the player above.
        startKoin(EditorInitializer(context)).koin.loadModules(listOf(module {
            single<ExportParamsHolder> { object : ExportParamsHolder { override fun getExportParams() = params } }
            single { EffectRendererPool(object : EffectRendererFactory { override fun getController() = player }) }
            single { session }
        }))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = Host()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        // As the flow opens it.
        val screen = ExtendedCoverImageFragment().apply {
            arguments = bundleOf(ExtendedCoverImageFragment.ENABLE_RECORDING_WITHOUT_MASK to true)
        }
        host.childFragmentManager.beginTransaction().add(host.requireView().id, screen).commit()
        shadowOf(Looper.getMainLooper()).idle()
        val binding = screen.binding

        // The pointer moves to 1.5 s on the strip, then done.
        binding.extendedCoverImageThumbnailPicker.actionCallback!!.onTimeChanged(1500)
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(500))
        binding.extendedCoverImageDoneButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The pool's player is opened at the cover frame's size and plays the clips from 0.
        assertEquals(listOf("initialize 90x160", "setVideoRanges 0, ${listOf(range)}"),
            calls.filter { it.startsWith("initialize") || it.startsWith("setVideoRanges") })
        assertEquals(listOf("seek 0, false", "seek 1500, false", "captureFrame"),
            calls.filter { it.startsWith("seek") || it == "captureFrame" })
        assertEquals(listOf(frame), saved)
        assertEquals(listOf(Uri.parse("file:///cover.jpg")), host.covers)
    }
}

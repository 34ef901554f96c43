package app.cover

import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.util.Size
import android.view.SurfaceHolder
import app.editor.EditorConfig
import app.editor.ExportParamsHolder
import app.editor2.ThumbCollectorPool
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
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CoverViewModelTest {

    @Test
    fun theCoverPlayerLoopsTheClipsAndAFrameIsSavedAsTheCover() {
        val calls = mutableListOf<String>()
        var frames: VideoPlayer.FrameListener? = null
        val player = fake<VideoPlayer> { name, args ->
            calls += if (args.isEmpty()) name else "$name ${args.joinToString()}"
            when (name) {
                "isInitialized" -> calls.any { it.startsWith("initialize") }
                "setCallback" -> { frames = args[0] as VideoPlayer.FrameListener?; null }
                else -> null
            }
        }
        val range = VideoRecordRange(
            durationMs = 4000, speed = 1f, sourceUri = Uri.parse("file:///a.mp4"),
            drawParams = app.network.VideoDrawParams(app.network.ScaleType.ScaleTypeDefault, RectF()),
            type = app.background.EditorMode.GALLERY, pipApplied = false, containsAudio = true
        )
        val effects = EffectStack()
        val params = ExportTaskParams(VideoRangeList(listOf(range)), effects, emptyList(), 1f,
            coverFrameSize = Size(90, 160), aspect = AspectRatio(0.5625))
        val saved = mutableListOf<Bitmap>()
        val session = fake<EditorSession> { name, args ->
            if (name == "saveCover") Uri.parse("file:///cover.jpg").also { saved += args[0] as Bitmap } else null
        }
        val viewModel = CoverViewModel(
            RuntimeEnvironment.getApplication(), EditorConfig(), session,
            object : ExportParamsHolder { override fun getExportParams() = params },
            fake(), EffectRendererPool(object : EffectRendererFactory { override fun getController() = player }),
            fake(), ThumbCollectorPool(RuntimeEnvironment.getApplication())
        )
        val holder = fake<SurfaceHolder>()

        viewModel.startPlayback(holder)
        // The pool's player is opened at the cover frame's size and loops the clips from 0.
        assertEquals("initialize 90x160", calls[1])
        assertEquals(
            listOf("setCallback ${frames}", "setSurface $holder", "setEffects $effects",
                "setVideoRanges 0, ${listOf(range)}", "seek 0, false"),
            calls.drop(3)
        )

        val frame = Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888)
        frames!!.onFrame(frame)
        assertEquals(listOf(frame), saved)
    }
}

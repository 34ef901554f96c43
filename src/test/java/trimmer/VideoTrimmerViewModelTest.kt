package trimmer

import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import android.util.Range
import android.util.Size
import app.background.EditorMode
import app.editor.VideoPlaylist
import app.network.ScaleType
import app.network.VideoDrawParams
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.veui.data.session.EditorSession
import editor.EditorInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

/**
 * The trimmer's model, from Koin as the editor starts it behind the licence check: a clip trimmed
 * to 2–6 s comes back from the save with that range and 4 s long.
 */
@RunWith(RobolectricTestRunner::class)
class VideoTrimmerViewModelTest {

    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun aClipTrimmedToARangeIsSavedWithThatRange() {
        val koin = startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin
        // As in BlurEditorViewModelTest and EditorViewModelTest: the refusing licence leaves the
        // preview's cap unknown and enables no effects.
        loadKoinModules(module {
            single { app.editor2.EditorEffects() }
            single<app.dispatch.ResolutionCalculator> {
                object : app.dispatch.ResolutionCalculator {
                    override fun closestResolution(target: app.dispatch.Resolutions.Resolution) = target
                    override fun sizeFor(resolution: app.dispatch.Resolutions.Resolution, aspectRatio: com.fenriro.sdk.core.AspectRatio) = Size(720, 1280)
                    override fun sizeForHeight(requiredHeight: Int, aspectRatio: com.fenriro.sdk.core.AspectRatio) = Size(720, 1280)
                }
            }
        })
        // The save checks the free space beside the session.
        ShadowStatFs.registerStats(koin.get<EditorSession>().getSessionDir(), 1_000_000, 1_000_000, 1_000_000)
        val model = koin.get<VideoTrimmerViewModel> { parametersOf(false) }
        val clip = VideoRecordRange(
            durationMs = 10_000, speed = 1f, sourceUri = Uri.parse("file:///a.mp4"),
            drawParams = VideoDrawParams(ScaleType.ScaleTypeDefault, RectF()),
            type = EditorMode.GALLERY, pipApplied = false, containsAudio = true
        )
        model.records.value = VideoPlaylist(listOf(clip), emptyList())

        // The clip opens in the trimmer, its handles move to 2 s and 6 s, and the trim is applied.
        model.dispatchState(VideoTrimmerViewModel.EditorState.Trimmer(clip))
        model.applyTrimRange(Range(2_000L, 6_000L), 2_000L, true, false)
        model.applyChanges()
        assertEquals(VideoTrimmerViewModel.EditorState.Preview(0L, true), model.editorState.value)
        assertEquals(listOf(4_000L), model.timelineState.value!!.durationList)

        // Done: the trimmed clips go to the session and to the screen's result.
        model.applyChanges()
        shadowOf(Looper.getMainLooper()).idle()
        val saved = model.saveResultEvent.value!!.getContentIfNotHandled() as VideoTrimmerViewModel.SaveResult.Success
        val trimmed = saved.videoRecordRanges.single()
        assertEquals(clip.mediaId, trimmed.mediaId)
        assertEquals(2_000L, trimmed.playFromMs)
        assertEquals(6_000L, trimmed.playToMs)
        assertEquals(4_000L, trimmed.playToMs - trimmed.playFromMs)
    }
}

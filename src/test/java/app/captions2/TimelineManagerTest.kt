package app.captions2

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.analytics2.ExternalEventDispatcher
import app.background.EditorMode
import app.editor.EditorAREffectHandler
import app.editor2.EditorEffects
import app.effects6.TimelineBaseViewModelTest.Companion.fake
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.veui.domain.EffectsManager
import editor.EditorInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The V2 editor's timeline (Koin started through EditorInitializer, behind the licence check):
 * clips added while a clip plays go right after it, and the playlist seeks into the last one added.
 */
@RunWith(RobolectricTestRunner::class)
class TimelineManagerTest {

    @After
    fun stop() {
        stopKoin()
    }

    private fun clip(durationMs: Long) = VideoRecordRange(
        durationMs = durationMs, speed = 1f, sourceUri = Uri.parse("file:///clip$durationMs.mp4"),
        type = EditorMode.GALLERY, pipApplied = false, containsAudio = true
    )

    @Test
    fun addedClipsGoAfterThePlayingClip() {
        val app = RuntimeEnvironment.getApplication()
        val koin = startKoin(EditorInitializer(app)).koin
        // The editor's effects, whose lists the licence gates, over stand-in AR effects.
        val arEffects = EditorAREffectHandler(
            app,
            fake { name, _ -> if (name == "getEffectsLiveData") MutableLiveData<Any>() else null },
            fake(), fake(), fake(), ExternalEventDispatcher(fake())
        )
        loadKoinModules(module {
            single { EffectsManager(app, EditorEffects(), arEffects, get(), get(), get(), get(), get()) }
        })
        val timeline = koin.get<TimelineManager>()
        val first = clip(3000)
        val second = clip(2000)
        val added = clip(4000)
        timeline.playlist.prepare(0L, arrayListOf(first, second), emptyList())

        // The first clip plays at 1 s.
        timeline.addVideoList(1000L, listOf(added))

        assertEquals(listOf(first, added, second).map { it.mediaId }, timeline.getVideos().map { it.mediaId })
        assertEquals(3001L, timeline.playlist.playlistData.value!!.seekPositionMs)
        assertEquals(9000L, timeline.playlist.totalDuration())
    }
}

package com.fenriro.sdk.veui.ui.editor.v2

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Looper
import android.util.Size
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import app.analytics2.ExternalEventDispatcher
import app.background.EditorMode
import app.captions2.PlayerStateHelper
import app.dispatch.ResolutionCalculator
import app.editor.EditorAREffectHandler
import app.editor2.EditorArgsV2
import app.editor2.EditorEffects
import app.effects.pool.EffectRendererFactory
import app.effects.pool.EffectRendererPool
import app.effects.pool.VideoPlayer
import app.effects6.EffectsProvider
import app.effects6.TimelineBaseViewModelTest.Companion.fake
import app.subtitle.TextOnVideoTypeface
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.domain.EffectsManager
import editor.EditorInitializer
import java.time.Duration
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A gallery clip of [durationMs] with its own file name (Koin started). */
internal fun clip(durationMs: Long) = VideoRecordRange(
    durationMs = durationMs, speed = 1f, sourceUri = Uri.parse("file:///clip$durationMs.mp4"),
    type = EditorMode.GALLERY, pipApplied = false, containsAudio = true
)

/**
 * The V2 editor screen as the flow activity opens it, entered as after a good licence: Koin started
 * through EditorInitializer, the editor session started from the draft's [clips] (one gallery clip
 * for each of [clipDurationsMs]), and the screen
 * added to a [hostClass] activity. The [player] stands in for the decoder; the resolution
 * calculator gives the size a good licence gives (HD), the device's fonts are bound, and the
 * editor's effects, whose licence-gated lists play no part here, run over stand-in AR effects. The
 * caller stops Koin.
 */
internal class EditorV2Screen<A : FragmentActivity>(
    hostClass: Class<A>,
    clipDurationsMs: List<Long>,
    player: VideoPlayer = fake { name, _ -> if (name == "isInitialized") true else null },
    /** The host's intent (a flow activity's, with its caller's extras); or none. */
    intent: Intent? = null,
    /** The clips' files, in their order; else each clip is named by its length. */
    sources: List<Uri>? = null,
) {
    val context = RuntimeEnvironment.getApplication()
    private val koin = startKoin(EditorInitializer(context)).koin
    val session = koin.get<EditorSession>()
    val clips = clipDurationsMs.map(::clip).let { clips -> sources?.let { clips.zip(it) { clip, source -> clip.copy(sourceUri = source) } } ?: clips }
    val effects: EffectsManager
    val screen: EditorV2Fragment
    val host: A

    init {
        val sizes = fake<ResolutionCalculator> { name, _ -> if (name == "sizeFor") Size(360, 640) else null }
        val playerState = PlayerStateHelper(
            EffectRendererPool(object : EffectRendererFactory {
                override fun getController() = player
            }),
            koin.get(), sizes
        )
        val arEffects = EditorAREffectHandler(
            context,
            fake { name, _ -> if (name == "getEffectsLiveData") MutableLiveData<Any>() else null },
            fake(), fake(), fake(), ExternalEventDispatcher(fake())
        )
        effects = EffectsManager(
            context, EditorEffects(), arEffects, koin.get(), koin.get(), koin.get(), session, koin.get()
        )
        koin.loadModules(listOf(module {
            single { playerState }
            single { effects }
            single { EditorEffects() }
            single { sizes }
            // The device's system fonts, which Robolectric's Typeface doesn't list.
            single<EffectsProvider> { EffectsProvider { listOf(TextOnVideoTypeface("sans-serif", Typeface.DEFAULT)) } }
        }), allowOverride = true)
        screen = EditorV2Fragment.newInstance(EditorArgsV2(session.startEditorSessionV2(clips), true, false))
        host = Robolectric.buildActivity(hostClass, intent).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, screen, "VEV2EditorFragment").commitNow()
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper's clock on until [done] holds, for at most 30 s. */
    fun awaitOnMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }
}

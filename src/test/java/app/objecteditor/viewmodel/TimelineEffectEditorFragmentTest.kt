package app.objecteditor.viewmodel

import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Size
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.editor.EffectSettingsNavigator
import app.editor2.EditorController
import app.alert.AlertDialogFragment
import com.fenriro.sdk.core.ui.databinding.FragmentDialogAlertBinding
import app.effects6.EffectListener
import app.subtitle.TextOnVideoAppearanceParams
import app.video.resolution.VideoRangeList
import app.video.resolution.VideoRecordRange
import app.view.FragmentNavigator
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.misavia.learning.R
import editor.EditorInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference
import kotlin.reflect.KClass

/**
 * The object editor's screen, opened by its launcher behind the licence check: its text button asks
 * the host for the text editor, the text that comes back is added, moved on the board and edited,
 * and done writes it to the session.
 */
@RunWith(RobolectricTestRunner::class)
class TimelineEffectEditorFragmentTest {

    /** The flow activity's part: it shows the editor it is handed and records the editors asked for. */
    class Host : FragmentActivity(), EffectListener {
        val asked = mutableListOf<Pair<KClass<out ObjectEffect>, ObjectEffect?>>()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = R.id.welveFenFragmentContainer })
        }

        override fun onEffectSelected(effect: TimelineEffectEditorFragment) =
            FragmentNavigator.addFragment(supportFragmentManager, effect, "ObjEffEditorFragment", true, false)

        override fun onEffectReplaced(type: KClass<out ObjectEffect>, effect: ObjectEffect?) {
            asked += type to effect
        }
    }

    @After
    fun stop() {
        stopKoin()
    }

    /** Starts Koin as after a good licence and opens the text editor's screen over a 10 s clip through its launcher. */
    private fun open(): Pair<Host, TimelineEffectEditorFragment> {
        startKoin(EditorInitializer(RuntimeEnvironment.getApplication()))
        // As in the blur editor's test: the refusing licence leaves the preview's cap unknown.
        loadKoinModules(module {
            single<app.dispatch.ResolutionCalculator> {
                object : app.dispatch.ResolutionCalculator {
                    override fun closestResolution(target: app.dispatch.Resolutions.Resolution) = target
                    override fun sizeFor(resolution: app.dispatch.Resolutions.Resolution, aspectRatio: com.fenriro.sdk.core.AspectRatio) = Size(720, 1280)
                    override fun sizeForHeight(requiredHeight: Int, aspectRatio: com.fenriro.sdk.core.AspectRatio) = Size(720, 1280)
                }
            }
        })
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val caller = Fragment()
        host.supportFragmentManager.beginTransaction().add(caller, "caller").commitNow()
        val ranges = VideoRangeList(listOf(VideoRecordRange(
            durationMs = 10_000, speed = 1f, sourceUri = Uri.parse("file:///a.mp4"),
            drawParams = app.network.VideoDrawParams(app.network.ScaleType.ScaleTypeDefault, RectF()),
            type = app.background.EditorMode.GALLERY, pipApplied = false, containsAudio = true
        )))
        GlobalContext.get().get<EffectSettingsNavigator>()
            .launch(WeakReference(caller), ObjectEffect.TextEffect::class, null, ranges, false)
        idle()
        val fragment = host.supportFragmentManager.findFragmentByTag("ObjEffEditorFragment") as TimelineEffectEditorFragment
        val viewModel = fragment.viewModel
        // The restore reads the (empty) session off the main thread; finding no text, the screen
        // asks the host for the text editor at once.
        val start = System.currentTimeMillis()
        while (host.asked.isEmpty() && System.currentTimeMillis() - start < 30_000) {
            Thread.sleep(10)
            idle()
        }
        assertEquals(listOf(ObjectEffect.TextEffect::class to null), host.asked)
        // The thumb collector reports the clip's 10 s, which gives the editor room for effects.
        viewModel.setListener(ResultVideoThumbsMeta(10_000_000, 10, emptyList(), 10_000_000))
        // The player, which can't start here, reports the clip's 10 s and the start as its position:
        // without the length any position counts as past the end and is moved there.
        viewModel.timelineDurationMs = 10_000
        viewModel.positionLiveData.value = 0
        idle()
        return host to fragment
    }

    @Test
    fun aTextIsAddedMovedEditedAndSaved() {
        val (host, fragment) = open()
        val viewModel = fragment.viewModel
        // With no effect yet only the text button shows; it asks the host for a new text too.
        val buttons = fragment.binding.actionButtonsList
        buttons.measure(0, 0)
        buttons.layout(0, 0, 1000, 200)
        assertEquals(1, buttons.childCount)
        buttons.getChildAt(0).performClick()
        idle()
        assertEquals(2, host.asked.size)
        assertEquals(ObjectEffect.TextEffect::class to null, host.asked.last())

        // The text editor hands back the drawn text.
        val params = TextOnVideoAppearanceParams("Hi", null, 0, 80f, intArrayOf(2), 0, 0, 0, false, "", false, 0)
        fragment.onThumbnailReady(Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888), params, 0.25f)
        idle()
        val added = viewModel.getEffects().single() as ObjectEffect.TextEffect
        assertEquals(0.25f, added.coordinatesParams2.scale)

        // Moved on the board, it keeps its place on release.
        val moved = added.coordinatesParams2.copy(x = 10f, y = 20f)
        fragment.binding.boardView.onActionCallback!!.onEffectReleased(added, moved)
        idle()
        assertEquals(moved, (viewModel.getEffects().single() as ObjectEffect.TextEffect).coordinatesParams2)

        // The selected text's edit button opens the text editor on it, which hands back the edit.
        // The row takes clicks again 300 ms after the last one.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        buttons.measure(0, 0)
        buttons.layout(0, 0, 1000, 200)
        (0 until buttons.childCount).map { buttons.getChildAt(it) }
            .first { it.findViewById<android.widget.TextView>(R.id.actionBtnTextView)?.text == host.getString(R.string.action_edit) }
            .performClick()
        idle()
        assertEquals(added.uuid, host.asked.last().second?.uuid)
        val edited = (viewModel.getEffects().single() as ObjectEffect.TextEffect).let {
            it.copy(appearanceParams = params.copy(text = "Hello"))
        }
        fragment.onEffectRemoved(edited)
        idle()

        fragment.binding.playbackController.findViewById<android.view.View>(R.id.playbackControllerDoneButton)!!.performClick()
        idle()
        val saved = GlobalContext.get().get<EditorSession>().getTypedEffects()
            .filterIsInstance<SerializableObjectEffect.SerializableTextEffect>().single()
        assertEquals(added.uuid, saved.uuid)
        assertEquals(moved, saved.coordinatesParams)
        assertEquals("Hello", saved.appearanceParams.text)
        assertEquals(null, host.supportFragmentManager.findFragmentByTag("ObjEffEditorFragment"))
    }

    @Test
    fun backAfterAddingATextAsksAndYesTakesTheTextOffThePlayer() {
        val (host, fragment) = open()
        val params = TextOnVideoAppearanceParams("Hi", null, 0, 80f, intArrayOf(2), 0, 0, 0, false, "", false, 0)
        fragment.onThumbnailReady(Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888), params, 0.25f)
        idle()
        val added = fragment.viewModel.getEffects().single()
        val controller = GlobalContext.get().get<EditorController>()
        assertNotNull(controller.findEffect(added.uuid.uuid))

        host.onBackPressedDispatcher.onBackPressed()
        idle()
        val alert = fragment.childFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().single()
        FragmentDialogAlertBinding.bind(alert.requireView()).alertPositiveButton.performClick()
        idle()

        assertNull(controller.findEffect(added.uuid.uuid))
        assertNull(host.supportFragmentManager.findFragmentByTag("ObjEffEditorFragment"))
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }
}

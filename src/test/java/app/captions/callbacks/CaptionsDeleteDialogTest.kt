/*
 * Shows CaptionsDeleteDialog from a host fragment whose Callback empties
 * ObjectEffectEditorViewModel's editingCaptions and then calls removeUnmatchedEffects on delete
 * all. The test adds two caption texts and one user text to the view model and mirrors the two
 * captions in editingCaptions. It then presses the dialog's delete-all button. It expects the
 * caption list to be empty, the user text to be the only effect left in both the view model and
 * EditorController, and the dialog to be removed.
 */
package app.captions.callbacks

import android.graphics.Bitmap
import android.os.Looper
import android.os.ParcelUuid
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.editor2.EditorController
import app.effects.ui.CheckableData
import app.objecteditor.viewmodel.ObjectEffectEditorViewModel
import app.subtitle.TextOnVideoAppearanceParams
import captions.CaptionsData
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.misavia.learning.R
import dalsalor.CaptionsEditingData
import editor.EditorInitializer
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The captions delete dialog over the object editor's model (Koin started through EditorInitializer,
 * behind the licence check). The host does what the object editor's screen does on the dialog's
 * answer; that screen comes in with the effects-export part.
 */
@RunWith(RobolectricTestRunner::class)
class CaptionsDeleteDialogTest {

    class Host : Fragment(), CaptionsDeleteDialog.Callback {
        /**
         * Resolved from the activity's ViewModelStore on each access, so the test and the host
         * share one instance. requireActivity throws if the host is not attached.
         */
        val viewModel get() = requireActivity().getViewModel<ObjectEffectEditorViewModel>()

        /**
         * The list is cleared before removeUnmatchedEffects runs. The test expects that call to
         * drop both caption effects and keep the non-caption text.
         */
        override fun onDeleteAll() {
            viewModel.editingCaptions.value = emptyList()
            viewModel.removeUnmatchedEffects()
        }

        override fun onDeleteSelected() = Unit
    }

    @After
    fun stop() {
        stopKoin()
    }

    /**
     * Builds a TextEffect at the given start and duration with fixed coordinates and a 100×50
     * bitmap. The caption flag goes both into the appearance params and into isCaption.
     */
    private fun text(start: Long, duration: Long, text: String, caption: Boolean) = ObjectEffect.TextEffect(
        ParcelUuid(UUID.randomUUID()), start, duration, 0, ObjectEffectCoordinatesParams(10f, 20f, 100f, 50f, 1f, 0f),
        appearanceParams = TextOnVideoAppearanceParams(text, null, 1, 80f, intArrayOf(text.length), 0, 0, 0, false, "sans", caption, 0),
        bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888),
        isCaption = caption
    )

    @Test
    fun deletingAllCaptionsThroughTheDialogEmptiesThem() {
        // Koin is started inside the test here, so it is running before the activity below is
        // built.
        val koin = startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = Host()
        activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        val viewModel = host.viewModel
        val controller = koin.get<EditorController>()
        // Two captions generated for the clip and a text the user wrote.
        val first = text(0, 1500, "Hello", true)
        val second = text(1500, 1000, "world", true)
        val own = text(3000, 2000, "Title", false)
        listOf(first, second, own).forEach { viewModel.addEffect(it) }
        // Each editing entry copies its caption's start, its start plus duration, and its text.
        // For example, the second caption becomes 1500 to 2500 ms, "world".
        viewModel.editingCaptions.value = listOf(first, second).map {
            CheckableData(CaptionsEditingData(CaptionsData(UUID.randomUUID(), it.startOnTimelineMs, it.startOnTimelineMs + it.effectDurationMs, it.appearanceParams.text), false), false)
        }

        val dialog = CaptionsDeleteDialog()
        // show commits asynchronously. Idling runs the commit, so requireView works on the next
        // line.
        dialog.show(host.childFragmentManager, "CaptionsDeleteDialog")
        shadowOf(Looper.getMainLooper()).idle()
        dialog.requireView().findViewById<TextView>(R.id.alertDeleteAllButton)!!.performClick()
        // Idling after the click runs the callback and the dismissal checked below.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(emptyList<Any>(), viewModel.editingCaptions.value)
        assertEquals(listOf(own), viewModel.getEffects())
        // Looked up by UUID in the EditorController taken from the same Koin context.
        assertNull(controller.findEffect(first.uuid.uuid))
        assertNull(controller.findEffect(second.uuid.uuid))
        assertNotNull(controller.findEffect(own.uuid.uuid))
        assertNull(host.childFragmentManager.findFragmentByTag("CaptionsDeleteDialog"))
    }
}

package ui.textstyle

import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Looper
import android.os.ParcelUuid
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.effects6.EffectEditListener
import app.effects6.EffectsProvider
import app.subtitle.TextOnVideoTypeface
import app.objecteditor.viewmodel.ObjectEffectEditorViewModel
import app.subtitle.TextOnVideoAppearanceParams
import app.ui2.StyleId
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.misavia.learning.R
import editor.EditorInitializer
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.dsl.module
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import text.TextStyle

/**
 * The object editor's text style sheet over its model (Koin started through EditorInitializer,
 * behind the licence check). The host hands a restyled text to the model as the object editor's
 * screen does (that screen comes in with the effects-export part), and opens the sheet as its
 * style button does.
 */
@RunWith(RobolectricTestRunner::class)
class TextStyleBottomSheetTest {

    class Host : Fragment(), EffectEditListener {
        val viewModel get() = requireActivity().getViewModel<ObjectEffectEditorViewModel>()
        override fun onEffectAdded(effect: ObjectEffect.TextEffect) = Unit
        override fun onEffectRemoved(effect: ObjectEffect.TextEffect) = viewModel.applyTextEffect(effect)
        override fun onEditCleared() = Unit
        override fun onThumbnailReady(thumbnail: Bitmap, params: TextOnVideoAppearanceParams, downscaleFactor: Float) = Unit
    }

    @After
    fun stop() {
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The list adapters diff off the main thread: waits until the list shows what the model holds. */
    private fun awaitShown(list: RecyclerView, items: List<Any>) {
        val end = System.currentTimeMillis() + 30000
        while ((list.adapter as androidx.recyclerview.widget.ListAdapter<*, *>).currentList != items && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            idle()
        }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
    }

    @Test
    fun aStylePickedInTheSheetReachesTheTextAndCloseTakesItBack() {
        startKoin(EditorInitializer(RuntimeEnvironment.getApplication()))
        // The device's system fonts, which Robolectric's Typeface doesn't list.
        loadKoinModules(module { single<EffectsProvider> { EffectsProvider { listOf(TextOnVideoTypeface("sans-serif", Typeface.DEFAULT)) } } })
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = Host()
        activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        val viewModel = host.viewModel
        val font = viewModel.fonts.first().name
        val bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)
        val text = ObjectEffect.TextEffect(
            ParcelUuid(UUID.randomUUID()), 1000, 2000, 0, ObjectEffectCoordinatesParams(10f, 20f, 100f, 50f, 1f, 0f),
            appearanceParams = TextOnVideoAppearanceParams("Hello there", null, 1, 80f, intArrayOf(), android.R.color.white, android.R.color.black, 0, false, font, false, 201),
            bitmap = bitmap
        )
        viewModel.addEffect(text)

        // The style button: the sheet opens on the text's style.
        viewModel.selectedTextEffect = text
        viewModel.selectTextStyleForTime(text.appearanceParams.textStyleId)
        val sheet = TextStyleBottomSheet().apply { arguments = bundleOf("PEEK_HEIGHT" to 400, "MAX_HEIGHT" to 800) }
        sheet.show(host.childFragmentManager, "TextStyleBottomSheet")
        idle()
        assertEquals(TextStyle.MULTICOLOR, viewModel.groupsLiveData.value!!.single { it.checked }.data)
        assertEquals(201L, viewModel.stylesLiveData.value!!.single { it.checked }.data.value)

        // The gradient tab lists its five styles and "none".
        val groups = sheet.requireView().findViewById<RecyclerView>(R.id.textStyleGroupList)!!
        awaitShown(groups, viewModel.groupsLiveData.value!!)
        (groups.findViewHolderForAdapterPosition(TextStyle.GRADIENT.ordinal)!!.itemView as TextView).performClick()
        idle()
        assertEquals(listOf(301L, 302L, 303L, 304L, 305L, 0L), viewModel.stylesLiveData.value!!.map { it.data.value })

        // "None" draws the text plainly: the model's text gets the new bitmap.
        val styles = sheet.requireView().findViewById<RecyclerView>(R.id.textStyleList)!!
        awaitShown(styles, viewModel.stylesLiveData.value!!)
        styles.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        idle()
        assertTrue(viewModel.stylesLiveData.value!!.last().let { it.checked && it.data is StyleId.Empty })
        val restyled = viewModel.getEffects().single() as ObjectEffect.TextEffect
        assertNotSame(bitmap, restyled.bitmap)
        assertTrue(restyled.bitmap.width > 0 && restyled.bitmap.height > 0)

        // Close cancels: the text is as it was when the sheet opened.
        sheet.requireView().findViewById<android.view.View>(R.id.closeButton)!!.performClick()
        idle()
        assertSame(bitmap, (viewModel.getEffects().single() as ObjectEffect.TextEffect).bitmap)
        assertTrue(host.childFragmentManager.findFragmentByTag("TextStyleBottomSheet") == null)
    }
}

/*
 * A plain FragmentActivity hosts a bare fragment, and the sheet is shown from that fragment's
 * child fragment manager. The callback adds one line to calls for each call it gets, so the final
 * assertion checks both which callbacks fired and in what order. After the show and after each
 * tap, idle drains the main looper so the sheet's posted work has run before the next step.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.net.Uri
import android.os.Looper
import android.os.ParcelUuid
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.effects.model.CheckableEffectsBundle
import app.effects.model.TimelineItem
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.core.effects.Effect
import com.misavia.learning.R
import effect.AddAudioButtonEffect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/**
 * The V2 editor's effects sheet, shown by the editor over its row of colours: a tapped colour is
 * previewed in place of the edited effect, and done applies it.
 */
@RunWith(RobolectricTestRunner::class)
class EffectsV2BottomSheetTest {

    /**
     * Only the applied line carries the previous item's uuid, which is how the test proves that
     * done replaced the edited effect.
     */
    private val calls = ArrayList<String>()

    private val callback = object : EffectsV2BottomSheet.Callback {
        override fun onEffectApplied(effect: Effect, previous: TimelineItem?) { calls += "applied ${effect.title} over ${previous?.uuid}" }
        override fun onEffectPreview(effect: Effect, previous: TimelineItem?) { calls += "preview ${effect.title}" }
        override fun onEffectDiscarded(previous: TimelineItem?) { calls += "discarded" }
        override fun onCheckableEffectClicked(effect: CheckableEffect) { calls += "clicked ${effect.effect.title}" }
        override fun onApplyToAll(effect: Effect) { calls += "all ${effect.title}" }
    }

    @Test
    fun aTappedColourIsPreviewedAndDoneAppliesItInPlaceOfTheEditedOne() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
        // The sheet is looked up again in this fragment's child fragment manager once done has
        // closed it.
        val host = Fragment()
        activity.supportFragmentManager.beginTransaction().add(host, "editor").commitNow()
        // The edited effect; any timeline item serves.
        val edited = AddAudioButtonEffect(ParcelUuid(UUID.randomUUID()), 1000, 0, 0, "")
        val warm = Effect("Warm", 1001, effectUri = Uri.parse("file:///warm.png"), colorInt = 0xFFFF8800.toInt())
        val cold = Effect("Cold", 1001, effectUri = Uri.parse("file:///cold.png"), colorInt = 0xFF0088FF.toInt())
        val sheet = EffectsV2BottomSheet.newInstance(600)
        sheet.callback = callback
        // Warm starts checked and Cold unchecked. The bundle also carries the title the sheet
        // shows and the edited item that comes back as previous.
        sheet.setEffects(CheckableEffectsBundle(listOf(CheckableEffect(warm, checked = true), CheckableEffect(cold)), "Filters", edited))
        sheet.show(host.childFragmentManager, "EffectsV2BottomSheet")
        idle()

        val view = sheet.requireView()
        assertEquals("Filters", view.findViewById<TextView>(R.id.titleView)!!.text.toString())
        // Transitions alone can be applied to all.
        assertEquals(View.GONE, view.findViewById<View>(R.id.applyToAllView)!!.visibility)
        val list = view.findViewById<RecyclerView>(R.id.itemList)!!
        // A zero spec is UNSPECIFIED. The layout box makes the list bind its rows, since
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 200)
        // Position 1 is Cold, the unchecked effect.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        view.findViewById<TextView>(R.id.doneView)!!.performClick()
        idle()

        // The tap yields clicked and then preview, and done yields applied, with no discarded in
        // between.
        assertEquals(listOf("clicked Cold", "preview Cold", "applied Cold over ${edited.uuid}"), calls)
        assertNull(host.childFragmentManager.findFragmentByTag("EffectsV2BottomSheet"))
    }

    /**
     * Runs every task due now on the main looper without moving its clock on.
     */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }
}

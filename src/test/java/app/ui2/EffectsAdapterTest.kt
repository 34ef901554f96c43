/*
 * Binds an EffectsAdapter to one local and one remote effect in a themed parent and clicks each
 * row. The local effect's click must reach the listener as a selection and the remote one's as a
 * download request. The remote row must also show its download button. The listener records the
 * events as strings, so both the kind of each event and its order are checked.
 */
package app.ui2

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.misavia.learning.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EffectsAdapterTest {

    @Test
    fun aLocalEffectIsSelectedAndARemoteOneAskedForOnClick() {
        val parent = FrameLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents))
        val local = CheckableArEffect(ArEffect(name = "Cat", uri = "/effects/Cat"))
        val remote = CheckableArEffect(ArEffect(name = "Dog", uri = "https://effects.invalid/Dog.zip"))
        val events = mutableListOf<String>()
        val adapter = EffectsAdapter(R.layout.item_camera_effect)
        adapter.listener = object : EffectsAdapter.EffectActionListener {
            override fun onEffectSelected(checkableArEffect: CheckableArEffect) { events += "select ${checkableArEffect.arEffect.name}" }
            override fun onEffectDownloadRequested(checkableArEffect: CheckableArEffect) { events += "download ${checkableArEffect.arEffect.name}" }
        }
        adapter.submitList(listOf(local, remote))
        // Each position gets a fresh holder, so every click and the visibility check act on one
        // row bound just for that position.
        for (position in 0..1) {
            val holder = adapter.createViewHolder(parent, 0)
            adapter.bindViewHolder(holder, position)
            holder.itemView.performClick()
            if (position == 1) {
                // A remote effect offers its download button until it is downloading.
                assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.effectDownloadBtn)!!.visibility)
            }
        }
        // The order follows the positions: row 0 is clicked before row 1, so the selection must
        // come before the download request.
        assertEquals(listOf("select Cat", "download Dog"), events)
    }
}

/*
 * A bottom tool panel for a video composition: once attached, it fills a horizontal quick-option
 * list from the composition UI config and passes clicks to a VideoCompositionItemClickListener
 * bound to this panel. All state objects come from the StateHandler while the panel is
 * constructed. Before attach it caches the duration and current-time views and sets a theme
 * attribute on the trim slider. Leaving is checked by canDetach under the composition settings
 * lock, and a refused detach hands off to the menu's close action. Show and exit animators fade
 * and slide the panel vertically by its own height.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import lq.PlaybackConfigFactory
import com.misavia.learning.R
import editor.Feature
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigComposition
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.TrimSlider
import ly.img.android.pesdk.ui.panels.item.BaseOption
import ly.img.android.pesdk.utils.DataSourceArrayList
import ly.img.android.pesdk.utils.PanelAnimatorListener

class VideoCompositionToolPanel @Keep constructor(stateHandler: StateHandler) :
    AbstractToolPanel(stateHandler) {

    /**
     * Assigned only in onAttached, and only when the layout has a quick-option list; reading it
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var quickOptions: DataSourceArrayList<BaseOption>

    private val compositionSettings: VideoCompositionSettings = stateHandler[VideoCompositionSettings::class]

    init {
        // The returned TrimSettings is discarded; the panel keeps no reference to it.
        stateHandler[TrimSettings::class]
    }

    internal val videoState: VideoState = stateHandler[VideoState::class]
    private val loadState: LoadState = stateHandler[LoadState::class]
    private val compositionConfig: UiConfigComposition = stateHandler[UiConfigComposition::class]

    /**
     * Both stay null until preAttach, and stay null if the layout has no view with that id.
     */
    private var duration: TextView? = null
    private var currentTime: TextView? = null


    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)


        val listView = panelView.findViewById<HorizontalListView>(R.id.quickOptionList)
        // Without a quickOptionList view the whole block is skipped, so no adapter is set and
        // quickOptions is never assigned.
        listView?.also {
            quickOptions = compositionConfig.quickOptionList
            val itemAdapter = ItemAdapter()
            itemAdapter.setItems(quickOptions)
            // The listener is given this panel, so a click can reach the panel's state.
            itemAdapter.itemClickListener = VideoCompositionItemClickListener(this)
            it.setAdapter(itemAdapter)
        }

    }

    /**
     * Empty and does not call the base implementation, so this panel does nothing at this point.
     */
    override fun onDetached() {
    }

    override fun preAttach(context: Context?, view: View) {
        super.preAttach(context, view)
        duration = view.findViewById(R.id.duration)
        currentTime = view.findViewById(R.id.currentTime)
        // The safe call skips the attribute when the layout has no trim slider.
        view.findViewById<TrimSlider>(R.id.trimSlider)?.also {
            it.themeReader.setAttribute(1, true)
        }

}

    // Detaching is refused only while the composition list is empty and the loaded source is empty
    override fun canDetach(): Boolean {
        // Taken before videoList is read so the list is checked under the settings lock.
        compositionSettings.lock()
        // unlock() sits in finally so it always follows lock(), even if a read throws.
        return try {
            // Short-circuits: the loaded source is read only when the list is empty. No source counts as not
            // EMPTY, so detaching is allowed.
            compositionSettings.videoList.isNotEmpty()
                    || (loadState.videoSource?.sourceType != VideoSource.SOURCE_TYPE.EMPTY)
        } finally {
            compositionSettings.unlock()
        }
    }

    /**
     * Runs after canDetach returned false; after the base handling, the menu state's close action
     * is invoked.
     */
    override fun onDetachPrevented(silent: Boolean) {
        super.onDetachPrevented(silent)
        stateHandler[UiStateMenu::class].onCloseClicked()
    }

    override fun feature() = Feature.COMPOSITION

    /**
     * Both settings classes are part of this panel's history.
     */
    override fun getHistorySettings(): Array<Class<*>> = arrayOf(
        TrimSettings::class.java,
        VideoCompositionSettings::class.java
    )

    override fun getLayoutResource() = R.layout.imgly_panel_tool_video_composition

    /**
     * The panel cannot be cancelled.
     */
    override fun isCancelable() = false

    /**
     * Its history is kept at level 1.
     */
    override fun getHistoryLevel() = 1

    override fun createShowAnimator(view: View): Animator {
        // The panel shows instantly when the editor starts with it, and otherwise over 300 ms.
        val time = if (stateHandler[UiStateMenu::class].initialToolId == "imgly_tool_composition") 0 else 300
        // Both ObjectAnimators run together, fading from transparent to opaque while sliding up
        // from one panel height below; with a 400 px tall view, translationY goes from 400 to 0.
        return PlaybackConfigFactory.createViewAnimator(
            view,
            "panelView"
        ).also {
            it.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(view, "translationY", view.height.toFloat(), 0.0f)
            )
            it.addListener(PanelAnimatorListener(view))
            // Either 0 or 300 ms, as picked above.
            it.duration = time.toLong()
        }
    }

    override fun createExitAnimator(view: View): Animator {
        return PlaybackConfigFactory.createViewAnimator(
            view,
            "panelView"
        ).also {
            it.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(view, "translationY", 0.0f, view.height.toFloat())
            )
            it.addListener(PanelAnimatorListener(view))
            // Exit takes a fixed 600 ms, twice the normal show time.
            it.duration = 600
        }
    }
}

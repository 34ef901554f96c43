/*
 * A trim panel for one clip of a composition: on attach it fills the quick-option list from the
 * config's trim-view options and passes clicks to a VideoCompositionTrimItemClickListener given
 * this panel. Before attach the trim slider receives the video held in VideoState; on detach that
 * video is cleared before the base detach runs. The panel records no history settings and cannot
 * be cancelled. It fades and slides in over 300 ms and out over 600 ms.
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
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigComposition
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.TrimSlider
import ly.img.android.pesdk.utils.PanelAnimatorListener

class VideoCompositionTrimToolPanel @Keep constructor(stateHandler: StateHandler) :
    AbstractToolPanel(stateHandler) {

    internal val compositionSettings: VideoCompositionSettings = stateHandler[VideoCompositionSettings::class]

    init {
        // The returned TrimSettings is discarded and not kept by the panel.
        stateHandler[TrimSettings::class]
    }

    internal val videoState: VideoState = stateHandler[VideoState::class]
    internal val menuState: UiStateMenu = stateHandler[UiStateMenu::class]
    private val compositionConfig: UiConfigComposition = stateHandler[UiConfigComposition::class]

    /**
     * Set only in onAttached when the list view exists; any earlier read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var quickListAdapter: ItemAdapter
    private var duration: TextView? = null
    private var currentTime: TextView? = null

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)

        val listView = panelView.findViewById<HorizontalListView>(R.id.quickOptionList)
        listView?.also {
            quickListAdapter = ItemAdapter()
            // Uses the trim-view option list, not the quickOptionList of the composition panel.
            compositionConfig.quickOptionsTrimview.also {
                quickListAdapter.setItems(it)
            }
            // The listener receives this panel, whose internal settings, video and menu state are
            // visible within the module.
            quickListAdapter.itemClickListener = VideoCompositionTrimItemClickListener(this)
            it.setAdapter(quickListAdapter)
        }
    }

    override fun onDetach() {
        // Clears the selected video before the base class detaches.
        videoState.video = null
        // Clearing first means the base detach already sees no selected video.
        super.onDetach()
    }

    override fun preAttach(context: Context?, view: View) {
        super.preAttach(context, view)
        // Because also returns its receiver, the second block runs only if a slider was found. It
        // copies the video selected at this moment; a later change to videoState.video is not
        // pushed to the slider here.
        view.findViewById<TrimSlider>(R.id.trimSlider)?.also {
            it.themeReader.setAttribute(1, true)
        }?.also { trimSlider ->
            trimSlider.selectedVideo = videoState.video
        }
        duration = view.findViewById(R.id.duration)
        currentTime = view.findViewById(R.id.currentTime)
    }

    override fun feature() = Feature.TRIM

    /**
     * An empty array, so no settings of this panel are recorded in history.
     */
    override fun getHistorySettings() = arrayOf<Class<*>>()

    override fun getLayoutResource() = R.layout.imgly_panel_tool_video_composition_trim

    override fun isCancelable() = false

    /**
     * Empty and does not call the base implementation; this panel's cleanup is in onDetach
     * instead.
     */
    override fun onDetached() {
    }

    override fun createShowAnimator(view: View): Animator = PlaybackConfigFactory.createViewAnimator(
        view,
        "panelView"
    ).also {
        // Fades in while sliding up from one view height below to its resting position.
        it.playTogether(
            ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f),
            ObjectAnimator.ofFloat(view, "translationY", view.height.toFloat(), 0.0f)
        )
        it.addListener(PanelAnimatorListener(view))
        // Always 300 ms, with no instant-show case.
        it.duration = 300
    }

    override fun createExitAnimator(view: View): Animator = PlaybackConfigFactory.createViewAnimator(
        view,
        "panelView"
    ).also {
        // The reverse of the show animation: fade out while sliding down by the view height.
        it.playTogether(
            ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f),
            ObjectAnimator.ofFloat(view, "translationY", 0.0f, view.height.toFloat())
        )
        it.addListener(PanelAnimatorListener(view))
        // Exit runs 600 ms.
        it.duration = 600
    }
}

package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import lq.PlaybackConfigFactory
import com.misavia.learning.R
import features.Feature
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigComposition
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.TrimSlider
import ly.img.android.pesdk.utils.d0_2
import ly.img.android.pesdk.utils.k_2

/**
 * Trim panel for the composition. It cannot be cancelled and records no history settings.
 */
class VideoCompositionTrimToolPanel @Keep constructor(stateHandler: StateHandler) :
    AbstractToolPanel(stateHandler) {

    private val compositionSettings: VideoCompositionSettings = stateHandler[VideoCompositionSettings::class]

    /**
     * Only looked up during construction. The result is not stored.
     */
    init {
        stateHandler[TrimSettings::class]
    }

    private val videoState: VideoState = stateHandler[VideoState::class]
    private val menuState: UiStateMenu = stateHandler[UiStateMenu::class]
    private val compositionConfig: UiConfigComposition = stateHandler[UiConfigComposition::class]

    private lateinit var quickListAdapter: ItemAdapter
    private var duration: TextView? = null
    private var currentTime: TextView? = null

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)

        val listView = panelView.findViewById<HorizontalListView>(R.id.quickOptionList)
        listView?.also {
            // quickListAdapter is lateinit and is set only when the layout has a quick option
            // list.
            quickListAdapter = ItemAdapter()
            (compositionConfig.w.g(compositionConfig, UiConfigComposition.x[2]) as k_2).also {
                quickListAdapter.setItems(it)
            }
            quickListAdapter.itemClickListener = r2_2(this)
            it.setAdapter(quickListAdapter)
        }
    }

    override fun onDetach() {
        // Passes null to videoState.D() before the base class detaches.
        videoState.D(null)
        super.onDetach()
    }

    override fun preAttach(context: Context?, view: View) {
        super.preAttach(context, view)
        // The second also receives the same slider, so the theme is applied before the selected
        // video is set. Neither runs if the layout has no trimSlider.
        view.findViewById<TrimSlider>(R.id.trimSlider)?.also {
            it.themeReader.d(1, true)
        }?.also { trimSlider ->
            trimSlider.setSelectedVideo(videoState.m)
        }
        duration = view.findViewById(R.id.duration)
        currentTime = view.findViewById(R.id.currentTime)
    }

    override fun feature() = Feature.TRIM

    /**
     * Empty, so this panel adds no settings to the history.
     */
    override fun getHistorySettings() = arrayOf<Class<out Settings<*>>>()

    override fun getLayoutResource() = R.layout.imgly_panel_tool_video_composition_trim

    override fun isCancelable() = false

    override fun onDetached() {
    }

    override fun createShowAnimator(view: View): Animator = PlaybackConfigFactory.createViewAnimator(
        view,
        "panelView"
    ).also {
        it.playTogether(
            ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f),
            ObjectAnimator.ofFloat(view, "translationY", view.height.toFloat(), 0.0f)
        )
        it.addListener(d0_2(view))
        // Always 300 ms, with no instant case like the composition panel has.
        it.duration = 300
    }

    override fun createExitAnimator(view: View): Animator = PlaybackConfigFactory.createViewAnimator(
        view,
        "panelView"
    ).also {
        it.playTogether(
            ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f),
            ObjectAnimator.ofFloat(view, "translationY", 0.0f, view.height.toFloat())
        )
        it.addListener(d0_2(view))
        // Exit runs twice as long as show and slides down by the view height.
        it.duration = 600
    }
}

/*
 * Runs the video trim panel. On attach it binds the duration and current-time text views and wires
 * the play/pause toggle to VideoPlayToggleListener, which is given this panel. It also builds the
 * animators that slide the panel view in and out. TrimSettings is the only settings class returned
 * as history settings. The show animation has zero duration when the menu's initial tool id is the
 * trim tool id.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton

import androidx.annotation.Keep

import com.misavia.learning.R

import lq.PlaybackConfigFactory
import editor.Feature

import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.widgets.TrimSlider
import ly.img.android.pesdk.utils.PanelAnimatorListener

class VideoTrimToolPanel @Keep constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {
    val videoState: VideoState = stateHandler[VideoState::class.java]

    init {
        val trimSettings: TrimSettings = stateHandler[TrimSettings::class.java]
    }

    override fun getHistorySettings(): Array<Class<*>> = arrayOf(TrimSettings::class.java)

    override fun feature(): Feature {
        return Feature.TRIM
    }

    override fun getLayoutResource(): Int {
        return R.layout.imgly_panel_tool_video_trim
    }

    /**
     * These stay null until onAttached, and remain null if the layout has no views with these ids.
     */
    var durationText: TextView? = null
    var currentTimeText: TextView? = null

    override fun onAttached(
            context: Context,
            panelView: View
    ) {
        super.onAttached(context, panelView)
        durationText = panelView.findViewById<View>(R.id.duration) as TextView?
        currentTimeText = panelView.findViewById<View>(R.id.currentTime) as TextView?
        val slider = panelView.findViewById<View>(R.id.trimSlider) as TrimSlider?

        val playPause = panelView.findViewById<View>(R.id.playPauseToggle) as ToggleButton?
        playPause?.setOnClickListener(VideoPlayToggleListener(this))
    }

    override fun createShowAnimator(view: View): Animator {
        val preTransition = PlaybackConfigFactory.createViewAnimator(view, "panelView")

        preTransition.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(view, "translationY", view.height.toFloat(), 0f)
        )

        preTransition.addListener(PanelAnimatorListener(view))
        // The menu state is read each time an animator is built, so the duration depends on the
        // initial tool id at show time.
        val menuStateUI = stateHandler[UiStateMenu::class]
        // No show animation when the editor was opened directly on this tool.
        preTransition.duration = if (menuStateUI.initialToolId == "imgly_tool_trim") 0L else 300L
        return preTransition
    }

    override fun createExitAnimator(view: View): Animator {
        val preTransition = PlaybackConfigFactory.createViewAnimator(view, "panelView")

        preTransition.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(view, "translationY", 0f, view.height.toFloat())
        )

        preTransition.addListener(PanelAnimatorListener(view))
        // The exit always takes 300 ms, even when the show animation had zero duration.
        preTransition.duration = 300L
        return preTransition
    }

    override fun onDetached() {}
}

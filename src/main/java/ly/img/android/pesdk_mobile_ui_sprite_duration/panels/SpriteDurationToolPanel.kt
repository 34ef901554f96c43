/*
 * Tool panel for editing a sprite layer's duration with a trim slider over the video. On attach it
 * records whether the video was playing and stops it, then fills a horizontal list with the quick
 * options from `UiConfigSpriteDuration` and handles their clicks. On detach it restarts playback
 * only if the video was playing at attach time. Play/pause toggles the video and keeps the slider
 * controls enabled only while it is stopped. Undo and redo act on local state, and `onMenuChanged`
 * enables them from `HistoryState` at this panel's history level.
 */
package ly.img.android.pesdk_mobile_ui_sprite_duration.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View

import androidx.annotation.Keep

import com.misavia.learning.R

import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.AbstractToolPanel
import ly.img.android.pesdk.ui.panels.item.BaseOption
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem3
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.utils.PanelAnimatorListener
import ly.img.android.pesdk_mobile_ui_sprite_duration.model.state.UiConfigSpriteDuration
import ly.img.android.pesdk_mobile_ui_sprite_duration.widgets.TrimSpriteSlider

@Keep
open class SpriteDurationToolPanel @Keep constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {
    var videoWasInitiallyPlayed: Boolean = false
    private val videoState: VideoState = stateHandler[VideoState::class]
    private val uiConfig: UiConfigSpriteDuration = stateHandler[UiConfigSpriteDuration::class]
    private var quickListAdapter = ItemAdapter()
    private var trimView: TrimSpriteSlider? = null

    /**
     * `onMenuChanged` asks `canUndo` and `canRedo` at this same level, so changing it changes
     * which history the undo and redo items follow.
     */
    override fun getHistoryLevel(): Int = -2

    override fun getLayoutResource() = LAYOUT

    /**
     * `LayerListSettings` is named here because the slider writes sprite start and end times into
     * its active layer.
     */
    override fun getHistorySettings(): Array<Class<*>> {
        return arrayOf(LayerListSettings::class.java)
    }

    override fun preAttach(context: Context?, view: View) {
        super.preAttach(context, view)
        // If the layout has no `trimSlider`, `trimView` stays null and every later
        // `controlsEnabled` update is skipped.
        trimView = view.findViewById<TrimSpriteSlider>(R.id.trimSlider)?.apply {
            themeReader.setAttribute(1, true)
        }
    }

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)

        // Whether it played is saved before it stops. That way onDetached starts it again only when
        // it played at attach time.
        videoWasInitiallyPlayed = videoState.isPlayingNow
        videoState.stopVideo()

        // Returning here leaves the list without items or a click listener. The video has already
        // been stopped and the play state recorded, so `onDetached` still restarts it correctly.
        val quickListHolder = panelView.findViewById<HorizontalListView>(R.id.quickOptionList) ?: return
        quickListAdapter.setItems(createQuickOptionList())

        quickListAdapter.itemClickListener = ItemAdapter.ItemClickListener { item ->
            when ((item as? BaseOption)?.id ?: -1) {
                OPTION_PLAY_PAUSE -> {
                    if (videoState.isPlayingNow) {
                        videoState.stopVideo()
                    } else {
                        videoState.startVideo()
                    }
                    // Checked after the toggle, so the slider controls are enabled only while the
                    // video is stopped.
                    trimView?.controlsEnabled = !videoState.isPlayingNow
                }
                OPTION_UNDO -> undoLocalState()
                OPTION_REDO -> redoLocalState()
            }
        }

        quickListHolder.adapter = quickListAdapter
    }

    override fun onDetachPrevented(isCancel: Boolean) {
        super.onDetachPrevented(isCancel)
        // A prevented detach is passed on as a close click on the menu state.
        stateHandler[UiStateMenu::class].onCloseClicked()
    }

    override fun onDetached() {
        // Only this flag decides playback. A video started by the user inside the panel is not
        // restarted here.
        if (videoWasInitiallyPlayed) {
            videoState.startVideo()
        }
    }

    open fun createQuickOptionList(): ArrayList<BaseOption> {
        return uiConfig.quickOptionListTrimView
    }

    fun onSettingsChangedEvents() {
        // Each call saves a new local state, which later undo and redo steps return to.
        saveLocalState()
    }

    override fun createExitAnimator(panelView: View): Animator {
        // The panel fades out while sliding down by its own height. For example, with a height of
        // 200 px, `translationY` goes from 0 to 200 in 300 ms. The height is read when the
        // animator is created.
        return AnimatorSet().apply {
            this.playTogether(
                    ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                    ObjectAnimator.ofFloat(panelView, "translationY", 0f, panelView.height.toFloat())
            )
            addListener(PanelAnimatorListener(panelView))
            duration = 300
        }
    }

    override fun createShowAnimator(panelView: View): Animator {
        // This mirrors the exit animator: the panel slides up from its height to 0 while alpha
        // goes from 0 to 1.
        return AnimatorSet().apply {
            this.playTogether(
                    ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(panelView, "translationY", panelView.height.toFloat(), 0f)
            )
            addListener(PanelAnimatorListener(panelView))
            duration = 300
        }
    }

    fun onPlayStateChanged() {
        // This applies the same rule as the play/pause click: the controls are enabled only while
        // the video is not playing.
        trimView?.controlsEnabled = !videoState.isPlayingNow
    }

    open fun onMenuChanged(historyState: HistoryState) {
        // If the data is null nothing is updated. Only QuickOptionItem3 items change: play/pause stays enabled,
        // undo and redo follow canUndo/canRedo at level -2, and any other QuickOptionItem3 is set to true.
        quickListAdapter.data?.forEach { item ->
            if (item !is QuickOptionItem3) return@forEach
            item.enabled = when (item.id) {
                OPTION_PLAY_PAUSE -> true
                OPTION_UNDO -> historyState.canUndo(getHistoryLevel())
                OPTION_REDO -> historyState.canRedo(getHistoryLevel())
                else -> true
            }
            // Each changed item is pushed back to the adapter so the list redraws its enabled
            // state.
            quickListAdapter.updateItem(item)
        }
    }

    /**
     * `OPTION_PLAY_PAUSE`=0, `OPTION_UNDO`=1 and `OPTION_REDO`=2 are the ids used by the items in
     * `UiConfigSpriteDuration`. Any other id falls into the `else` branch of `onMenuChanged`.
     */
    companion object {
        const val TOOL_ID = "imgly_tool_sprite_duration"
        private val LAYOUT = R.layout.imgly_panel_tool_sprite_duration
        const val OPTION_UNDO = 1
        const val OPTION_REDO = 2
        const val OPTION_PLAY_PAUSE = 0
    }
}

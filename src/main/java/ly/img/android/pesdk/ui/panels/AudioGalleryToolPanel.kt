/*
 * Runs the editor's audio gallery tool panel. It shows a category list and, for the chosen
 * category, either a list of tracks or a custom audio fragment placed in a container. onAttached
 * connects two ItemAdapters to the views found in preAttach, reselects the category stored in
 * UiStateAudio and mutes the video. onItemClick swaps the shown category, creates or shows custom
 * fragments, and toggles preview playback of a clicked track through audioSourcePlayer.
 * onBeforeDetach stops the preview, clears the chosen track, and then, first on a background
 * thread and then on the main thread, writes that track into AudioOverlaySettings and unmutes the
 * video.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import com.misavia.learning.R
import customaudio.AudioPanelFragment
import editor.Feature
import scrolling.ScrollCategoryTask
import selection.ClearAudioSelectionTask
import ly.img.android.pesdk.backend.decoder.sound.AudioSourcePlayer
import ly.img.android.pesdk.backend.model.config.AudioTrackAsset
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigAudio
import ly.img.android.pesdk.ui.model.state.UiStateAudio
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.AudioCategoryItem
import ly.img.android.pesdk.ui.panels.item.AudioTrackItem
import ly.img.android.pesdk.ui.panels.item.CustomAudioItem
import ly.img.android.pesdk.ui.panels.item.PanelItem
import ly.img.android.pesdk.ui.widgets.DraggableExpandView
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList as AudioCategorySource
import ly.img.android.pesdk.utils.DataSourceArrayList
import ly.img.android.pesdk.utils.PanelAnimatorListener
import ly.img.android.pesdk.utils.PlayableAudioSource
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * One instance serves as the click listener of both ItemAdapters and as the callback of the
 * category source.
 */
open class AudioGalleryToolPanel @Keep constructor(stateHandler: StateHandler)
    : AbstractToolPanel(stateHandler), ItemAdapter.ItemClickListener, DataSourceArrayList.Callback {

    /**
     * Nullable because it is looked up without a non-null assertion; the show animator falls back
     * to the audio list when it is absent, and the expand posts are skipped.
     */
    internal var expandView: DraggableExpandView? = null
    private lateinit var audioListView: RecyclerView
    private lateinit var categoryListView: RecyclerView
    private lateinit var customAudioContainer: View

    internal lateinit var categoryListAdapter: ItemAdapter
    internal lateinit var audioListAdapter: ItemAdapter

    private val uiConfigAudio = stateHandler.getStateModel(UiConfigAudio::class.java)
    private val uiStateMenu = stateHandler.getStateModel(UiStateMenu::class.java)
    private val videoState = stateHandler.getStateModel(VideoState::class.java)
    private val assetConfig = stateHandler.getStateModel(AssetConfig::class.java)
    private val trimSettings = stateHandler.getStateModel(TrimSettings::class.java)
    internal val uiStateAudio = stateHandler.getStateModel(UiStateAudio::class.java)
    private val audioOverlaySettings = stateHandler.getStateModel(AudioOverlaySettings::class.java)

    /**
     * Plays previews of clicked tracks; onBeforeDetach clears its source and stops it so no
     * preview outlives the panel.
     */
    internal val audioSourcePlayer = AudioSourcePlayer(stateHandler)

    /** The editor's fragments, among which the custom audio sources show. */
    internal val supportFragmentManager: FragmentManager
        get() = (stateHandler.context.get() as FragmentActivity).supportFragmentManager

    override fun preAttach(context: Context?, view: View) {
        super.preAttach(context, view)
        view.run {
            expandView = findViewById(R.id.expandView)
            // These three lookups use !! and throw at once if the layout lacks the view, unlike
            // expandView.
            audioListView = findViewById<RecyclerView>(R.id.songList)!!
            customAudioContainer = findViewById<View>(R.id.customAudioContainer)!!
            categoryListView = findViewById<RecyclerView>(R.id.optionList)!!
        }
    }

    public override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)

        showAudioFragments()

        val categorySource = uiConfigAudio.audioTrackListsValue
        // Registered here and removed in onDetach, so the source stops calling this panel once it
        // is detached.
        categorySource.addCallback(this)

        categoryListAdapter = ItemAdapter().apply {
            setItems(categorySource)
        }.apply {
            itemClickListener = this@AudioGalleryToolPanel
        }
        categoryListView.adapter = categoryListAdapter

        audioListAdapter = ItemAdapter().apply {
            itemClickListener = this@AudioGalleryToolPanel
        }
        audioListView.adapter = audioListAdapter

        // trackIndex must be a valid position in the category source, or get throws; the item is
        // then selected and scrolled into view.
        val oldCategory = categoryListAdapter.data.get(uiStateAudio.trackIndex) as AdapterItem
        categoryListAdapter.setSelection(oldCategory)
        categoryListAdapter.ensureVisible(oldCategory)

        // The scroll task is only posted when a track is already chosen, and posting runs it later
        // from the view's queue.
        if (uiStateAudio.track != null) {
            categoryListView.post(ScrollCategoryTask(this))
        }

        // The video's own sound stays muted while the panel is open; the main-thread block in
        // onBeforeDetach sets it back to false.
        trimSettings.isMuted = true
    }

    /**
     * A transaction is begun only at the first AudioPanelFragment found, so nothing is committed
     * when there is none; commitAllowingStateLoss does not throw after the activity state was
     * saved.
     */
    private fun showAudioFragments() {
        var temp: FragmentTransaction? = null
        supportFragmentManager.fragments.forEach { fragment ->
            if (fragment is AudioPanelFragment) {
                temp = temp ?: supportFragmentManager.beginTransaction()
                temp?.show(fragment)
            }
        }
        temp?.commitAllowingStateLoss()
    }

    private fun hideAudioFragments() {
        var temp: FragmentTransaction? = null
        supportFragmentManager.fragments.forEach { fragment ->
            if (fragment is AudioPanelFragment) {
                temp = temp ?: supportFragmentManager.beginTransaction()
                temp?.hide(fragment)
            }
        }
        // Unlike showAudioFragments this uses commit, which throws if called after the activity
        // has saved its state.
        temp?.commit()
    }

    override fun onBeforeDetach(panelView: View, keepOverlay: Boolean): Int {
        audioSourcePlayer.apply {
            audioSource = null
            stop()
        }
        // The track is captured before uiStateAudio is cleared, since the thread below still needs
        // it.
        val selectedTrack = uiStateAudio.track
        uiStateAudio.track = null

        // Caching the source URI and reading the play state run on a new thread; every write to
        // overlay, menu and trim state is posted back to the main thread.
        Thread {
            if (selectedTrack != null) {
                selectedTrack.audioSource?.cacheUriIfNeeded(stateHandler)
            }

            val isVideoPlaying = videoState.isPlayingNow

            // The video is only stopped when the overlay is being replaced; with keepOverlay the
            // current overlay is left as it is.
            if (!keepOverlay && isVideoPlaying) {
                videoState.stopVideo()
            }

            ThreadUtils.runOnMainThread {
                if (!keepOverlay) {
                    audioOverlaySettings.timeOffset = 0
                    audioOverlaySettings.audioTrack = selectedTrack
                    // The clamps leave 0 unchanged, since 0 is at least -1 and at most 1, so the
                    // volume is written as 0F.
                    audioOverlaySettings.volume = 0F.coerceAtLeast(-1F).coerceAtMost(1F)
                }

                // This reads the active track after the writes above: with none, the menu returns
                // to its ground state; otherwise playback seeks to 0 and restarts if the video was
                // playing before.
                if (audioOverlaySettings.getActiveTrack() == null) {
                    uiStateMenu.resetToGround()
                } else {
                    videoState.seekTimeInNano = 0
                    if (isVideoPlaying) {
                        videoState.startVideo()
                    }
                }

                trimSettings.isMuted = false
            }
        }.start()

        // Returns at once, so the overlay settings change some time after the panel has started
        // leaving.
        return super.onBeforeDetach(panelView, keepOverlay)
    }

    override fun onDetach() {
        uiConfigAudio.audioTrackListsValue.removeCallback(this)
        supportFragmentManager.fragments.forEach {
            if (it is AudioPanelFragment) {
                it.onPanelDetach()
            }
        }
        // Each fragment is first told of the detach, then any fragment hidden by a category click
        // is shown again.
        showAudioFragments()
    }

    /**
     * No state classes are listed, so this panel names no settings for history.
     */
    override fun getHistorySettings(): Array<Class<*>> = arrayOf()

    override fun onItemClick(item: AdapterItem?) {
        // A null item passes the nullable cast and matches no branch, so the click does nothing;
        // an item that is not a PanelItem makes the cast throw ClassCastException.
        val panelItem = item as PanelItem?
        when (panelItem) {
            is AudioCategoryItem -> {
                hideAudioFragments()
                audioListView.visibility = View.VISIBLE
                customAudioContainer.visibility = View.GONE

                // Stores the position in the category adapter, the same index onAttached uses to
                // reselect the category.
                uiStateAudio.trackIndex = categoryListAdapter.indexOf(panelItem)
                uiStateAudio.dispatchEvent("UiStateAudio..SELECTED_CATEGORY_CHANGED", false)

                // Scrolling to the top before the items are swapped keeps the new category from
                // opening at the old scroll offset.
                audioListView.scrollToPosition(0)
                audioListAdapter.setItems(panelItem.tracks)

                expandView?.post(AudioGalleryExpandRunnable(this))
            }

            is CustomAudioItem -> {
                hideAudioFragments()
                audioListView.visibility = View.GONE
                customAudioContainer.visibility = View.VISIBLE

                uiStateAudio.trackIndex = categoryListAdapter.indexOf(panelItem)
                uiStateAudio.dispatchEvent("UiStateAudio..SELECTED_CATEGORY_CHANGED", false)

                // The tag ties one fragment to one category id: an id "rec" gives
                // "recCUSTOM_AUDIO_FRAGMENT_TAG", so a second click finds that fragment and shows
                // it instead of adding another.
                val panelTag = panelItem.id + "CUSTOM_AUDIO_FRAGMENT_TAG"
                var customFragment = supportFragmentManager.findFragmentByTag(panelTag)

                if (customFragment == null) {
                    // newInstance needs a public no-argument constructor; any exception here is
                    // only printed, and no fragment is added.
                    try {
                        customFragment = panelItem.fragmentClass.newInstance().apply {
                            onTrackChange = AudioAssetChangeListener(this@AudioGalleryToolPanel, this)
                            onPlayStateChange = AudioPlayStateHandler(this@AudioGalleryToolPanel)
                            playStateProvider = AudioPlayStateProvider(this@AudioGalleryToolPanel)
                            onRefresh = AudioGalleryRefreshAction(this@AudioGalleryToolPanel, this)
                        }

                        val fragmentTransaction = supportFragmentManager.beginTransaction()
                        // adds the fragment to the container
                        fragmentTransaction.add(R.id.customAudioContainer, customFragment, panelTag)
                        fragmentTransaction.commit()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    val fragmentTransaction = supportFragmentManager.beginTransaction()
                    fragmentTransaction.show(customFragment)
                    fragmentTransaction.commit()
                }

                expandView?.post(AudioGalleryExpandRunnable(this))
            }

            is AudioTrackItem -> {
                // Each track click mutes the video again before a preview may start.
                trimSettings.isMuted = true
                val track = panelItem.getAsset(assetConfig.getAssets(AudioTrackAsset::class.java))

                // Clicking the track that is already chosen yields null, so a second click stops
                // the preview and deselects it.
                val newTrack = if (track == uiStateAudio.track) {
                    null
                } else {
                    track
                }

                // When getAsset returns null, newTrack is null as well, because either branch
                // above gives null.
                if (track == null) {
                    clearAudioSelection()
                } else {
                    // A list track replaces any custom choice, so every custom fragment stops its
                    // playback and drops its selection.
                    supportFragmentManager.fragments.forEach {
                        if (it is AudioPanelFragment) {
                            it.stopPlayback()
                            it.clearSelection()
                        }
                    }
                    // A deselected track leaves the list's selection too.
                    if (newTrack == null) clearAudioSelection()
                }

                uiStateAudio.track = newTrack

                // A source is built only for a non-null track; a null source clears the player,
                // and play runs only when a source was set.
                val source = newTrack?.audioSource
                val playable = source?.let { PlayableAudioSource(it, true) }
                audioSourcePlayer.audioSource = playable
                if (audioSourcePlayer.audioSource != null) {
                    audioSourcePlayer.play()
                }
            }
        }
    }

    /**
     * Does nothing when no track is chosen; the list update is posted, so it runs from the view's
     * queue after the current call.
     */
    internal fun clearAudioSelection() {
        if (uiStateAudio.track != null) {
            uiStateAudio.track = null
            audioListView.post(ClearAudioSelectionTask(this))
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.imgly_panel_tool_audio_gallery
    }

    override fun feature(): Feature {
        return Feature.AUDIO
    }

    override fun isCancelable(): Boolean = true

    /**
     * Fades the whole panel out while moving it down by the audio list's height over 300 ms; with
     * a 600 px list, the panel ends 600 px lower.
     */
    override fun createExitAnimator(view: View): Animator {
        val panelViewAnimator = AnimatorSet()
        panelViewAnimator.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(view, "translationY", 0f, audioListView.height.toFloat())
        )
        panelViewAnimator.addListener(PanelAnimatorListener(view))
        panelViewAnimator.duration = 300
        return panelViewAnimator
    }

    override fun createShowAnimator(view: View): Animator {
        val panelViewAnimator = AnimatorSet()
        // The expand view is animated when it is present; otherwise the audio list alone is.
        val top = expandView ?: audioListView
        // The category list slides in from its full height and the top part from half of its own;
        // a 400 px top starts 200 px down.
        panelViewAnimator.playTogether(
                ObjectAnimator.ofFloat(categoryListView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(categoryListView, "translationY", categoryListView.height.toFloat(), 0f),

                ObjectAnimator.ofFloat(top, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(top, "translationY", top.height / 2f, 0f)
        )
        panelViewAnimator.addListener(PanelAnimatorListener(categoryListView, top))
        panelViewAnimator.duration = 300
        return panelViewAnimator
    }

    /** A category added at the chosen category's place while the tool is open is selected again. */
    override fun onItemAdded(index: Int, data: MutableList<*>) {
        // The task runs from the audio list's queue after a 100 ms delay, not inside this
        // callback.
        audioListView.postDelayed(CategorySelectRunnable(this, index), 100)
    }

    override fun onItemRangeAdded(start: Int, count: Int, data: MutableList<*>) {
        // The end bound is start plus count: start 2 and count 3 give 2 and 5.
        audioListView.postDelayed(AudioCategoryRangeRunnable(this, start, start + count), 100)
    }

    /**
     * Removals, single changes and whole-list changes cause no work in this panel.
     */
    override fun onItemRemoved(index: Int, data: MutableList<*>) {
        /* empty method */
    }

    override fun onItemChanged(index: Int, data: MutableList<*>) {
        /* empty method */
    }

    override fun onListChanged(data: MutableList<*>) {
        /* empty method */
    }

    /**
     * Nothing runs here; cleanup happens in onBeforeDetach and onDetach.
     */
    override fun onDetached() {
        /* empty method */
    }
}

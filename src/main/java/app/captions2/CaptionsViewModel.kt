/*
 * Backs the captions bottom sheet by turning caption processing results, player state and style
 * choices into LiveData that the sheet observes. Caption processing states arrive from
 * captionsRepository through StatusCollector and ProgressCollector, which move the sheet between
 * Loading, Progress, Ready and Failure and fill captionItems. checkableCaptionItems then combines
 * captionItems with the player's playing state. Style edits go through selectTextStyleGroup,
 * selectAnimation and typefaceItems, and updateTextEffect writes the chosen CaptionsStyle onto the
 * caption effect under the playhead. selectedAnimation is shared state: it decides which typeface
 * list is shown and which animation item is checked, so the order of calls in
 * selectAnimationForTime and applyState matters.
 */
package app.captions2

import android.util.Log
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import captions.CaptionsData
import captions.CaptionsLanguage
import captions.CaptionsState
import app.captions2.state.CaptionsBottomSheetState
import dalsalor.CaptionsEditingData
import dalsalor.CaptionsLanguageSelectionItem
import dalsalor.CaptionsStyle
import dalsalor.PlayableSegment
import dalsalor.CaptionsChangesDiscarded
import status.CaptionsStatus
import app.ui2.Alignment
import app.ui2.SingleEvent
import app.ui2.StyleId
import app.alert.DialogPresenter
import app.editor.EditorConfig
import app.effects6.EffectCollection
import app.effects6.EffectsProvider
import app.effects.model.TimelineItem
import app.effects.ui.CheckableData
import app.effects.ui.ConnectionState
import app.effects.ui.PlaybackController
import com.fenriro.sdk.veui.data.captions.CaptionsProcess
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.domain.EffectsManager
import com.fenriro.sdk.veui.domain.effects.isCaptionOrStyled
import com.fenriro.sdk.veui.domain.effects.isStyledCaption
import captions2.ObjectEffectFinder
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.subtitle.TextOnVideoTypeface
import app.text.render.TextRenderer
import text.TextStyleCatalog
import text.TextStyle as TextStyleGroup
import logging.LoggerHolder
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Constructing this class subscribes at once: init starts three flow collectors in viewModelScope
 * and attaches a forever observer to the player position.
 */
internal class CaptionsViewModel(
    internal val project: EditorConfig,
    private val sessionManager: EditorSession,
    internal val captionsRepository: CaptionsProcess,
    private val connectionSource: PlaybackController,
    internal val playbackController: PlayerStateHelper,
    private val textStyleRepository: TextStyleCatalog,
    private val effectsProvider: EffectsProvider,
    private val textColorProvider: EffectCollection,
    internal val effectEditor: TextOnVideoEditor,
    internal val navigator: ResolutionProvider,
    internal val analytics: ResolutionCalculator,
    internal val resources: TimelineManager,
    internal val assetLoader: DialogPresenter,
    private val audioRepository: TextRenderer,
    private val effectFinder: ObjectEffectFinder,
    internal val timeline: EffectsManager
) : ViewModel() {

    /**
     * Starts as Loading; the collectors post new states only while the sheet is not Closed, so a
     * closed sheet is never reopened by processing updates.
     */
    internal val bottomSheetState = MutableLiveData<CaptionsBottomSheetState>(CaptionsBottomSheetState.Loading)
    internal var textEffects: List<ObjectEffect.TextEffect> = emptyList()
    internal val languageItems = MutableLiveData<List<CaptionsLanguageSelectionItem>>()

    internal var selectedCaption: CaptionsData? = null

    internal val animationItems = MutableLiveData<List<CheckableData<StyleId>>>(emptyList())

    /**
     * Filled during construction by resolveLanguage, which reads only the constructor properties
     * project and sessionManager, already assigned at this point.
     */
    internal val currentLanguage = MutableLiveData<CaptionsLanguage>(resolveLanguage())
    internal val captionItems = MutableLiveData<List<CheckableData<CaptionsData>>>()
    internal val loadingState = MutableLiveData<SingleEvent<Unit>>()
    internal val autoPlayEnabled = playbackController.playingState
    internal val scrollerEnabled = MutableLiveData(false)
    private val typefaces = effectsProvider.effects
    /**
     * A copy of typefaces taken at construction; selectAnimation shows this snapshot when
     * switching from no preset to a preset.
     */
    private val defaultTypefaces: ArrayList<TextOnVideoTypeface> = ArrayList(typefaces)
    internal val typefaceItems = MutableLiveData<List<CheckableData<TextOnVideoTypeface>>>(emptyList())

    /**
     * Holds the last state received by StatusCollector, including states that change nothing else.
     */
    internal var processingStatus: CaptionsState? = null

    // Text style UI
    internal val styleState = MutableLiveData<CaptionsStyle?>(null)
    /**
     * Changed only through selectAnimation; Empty means no preset is applied.
     */
    internal var selectedAnimation: StyleId = StyleId.Empty.INSTANCE
        private set
    private var animationPresets: List<StyleId.Style> = emptyList()
    private var selectedTextStyleGroup: TextStyleGroup = TextStyleGroup.BASIC
    /**
     * Registered with observeForever in init, which has no lifecycle owner, so onCleared must
     * remove it or it stays attached to the position LiveData.
     */
    private val positionObserver = PlayableSegmentObserver(this)
    private val positionLiveData = playbackController.playerPositionFlow.asLiveData()
    internal val playableSegment = MutableLiveData<PlayableSegment>(PlayableSegment.Empty)
    /**
     * BASIC starts checked to match the initial selectedTextStyleGroup.
     */
    internal val textStyleItems = MutableLiveData(
        listOf(
            CheckableData(TextStyleGroup.BASIC, true),
            CheckableData(TextStyleGroup.MULTICOLOR, false),
            CheckableData(TextStyleGroup.GRADIENT, false)
        )
    )

    /**
     * True until ConnectionCollector reports any state other than CONNECTED.
     */
    private var connected: Boolean = true

    /**
     * Caption items paired with auto-play: only a checked caption carries the playing flag.
     */
    internal val checkableCaptionItems: MediatorLiveData<List<CheckableData<CaptionsEditingData>>>
    internal val events = MutableSharedFlow<CaptionsChangesDiscarded>()

    /**
     * ADDED once the captions made are on the timeline.
     */
    val status = MutableLiveData<CaptionsStatus>()

    init {
        checkableCaptionItems = MediatorLiveData<List<CheckableData<CaptionsEditingData>>>().apply {
            // For example, items [A checked, B unchecked] while playing gives A with true and B
            // with false; while paused both get false.
            addSource(captionItems) { items ->
                val autoPlay = autoPlayEnabled.value ?: false
                value = items.map {
                    CheckableData(CaptionsEditingData(it.data, autoPlay.takeIf { _ -> it.checked } ?: false), it.checked)
                }
            }
            // On a play-state change the last emitted list is rebuilt with the new flag, keeping
            // data and checks; with no earlier value it emits an empty list.
            addSource(autoPlayEnabled) { autoPlay ->
                value = value
                    ?.map { item ->
                        CheckableData(
                            CaptionsEditingData(item.data.captionsData, autoPlay.takeIf { _ -> item.checked } ?: false),
                            item.checked
                        )
                    }
                    ?: emptyList()
            }
        }

        // Checks the first typeface; an empty typeface list gives no items.
        typefaceItems.value = typefaces.map { CheckableData(it, it == typefaces.firstOrNull()) }

        // All three collectors run in viewModelScope and stop when the ViewModel is cleared.
        viewModelScope.launch { captionsRepository.progressState.collect(ProgressCollector(this@CaptionsViewModel)) }
        viewModelScope.launch { captionsRepository.stateFlow.filterNotNull().collect(StatusCollector(this@CaptionsViewModel)) }
        // The cast requires playerJob to be a MutableStateFlow at runtime.
        viewModelScope.launch { (connectionSource.playerJob as MutableStateFlow<ConnectionState>).collect(ConnectionCollector(this@CaptionsViewModel)) }

        positionLiveData.observeForever(positionObserver)

        // With no typefaces the presets stay empty, so updateAnimations later yields only the
        // Empty item.
        if (defaultTypefaces.isNotEmpty()) {
            // Each catalog entry becomes a Style holding its id and the preset's textStyleRes.
            animationPresets = textStyleRepository.entriesById.toList().map { (styleId, preset) ->
                StyleId.Style(styleId, preset.textStyleRes)
            }
            // selectedAnimation is still Empty here, so the Empty item is the one checked.
            updateAnimations(selectedTextStyleGroup)
        }
    }

    override fun onCleared() {
        positionLiveData.removeObserver(positionObserver)
        super.onCleared()
    }

    var editState: CaptionsStyle? = null

    /**
     * Default style for new captions; it carries selectedAnimation's value so applyState can find
     * the same animation again through selectAnimationForTime.
     */
    fun createState(): CaptionsStyle {
        return CaptionsStyle(
            Alignment.CENTER,
            typefaces.firstOrNull()?.name.orEmpty(),
            project.isTextBackgroundColorAppliedByDefault,
            textColorProvider.size,
            selectedAnimation.value
        )
    }

    /**
     * On opening, if ObjectEffectFinder returns an effect for the playhead, the player jumps to
     * that effect's start, e.g. playhead 4500 ms inside an effect starting at 4000 ms seeks to
     * 4000.
     */
    fun onBottomSheetStateChanged(state: CaptionsBottomSheetState) {
        bottomSheetState.value = state
        if (state is CaptionsBottomSheetState.Opened) {
            // The position is truncated to whole milliseconds as an Int.
            val position = playbackController.playerPositionFlow.value.toInt()
            ObjectEffectFinder.findEffectAt(position, getEffects().filterIsInstance<ObjectEffect>())?.let { next ->
                seekToCaption(next.startOnTimelineMs.toInt())
            }
        }
    }

    fun setPreviewScrollerEnabled(enabled: Boolean) {
        log("CaptionsProcessor", "Enable captions preview scroller = $enabled")
        // postValue lets this run off the main thread, as it does from StatusCollector.
        scrollerEnabled.postValue(enabled)
    }

    /**
     * Uses the session language only if the project lists it; otherwise the first listed language,
     * or ENGLISH when the list is empty.
     */
    fun resolveLanguage(): CaptionsLanguage {
        val current = sessionManager.captionsLanguage
        if (!project.closedCaptionsTranscribeLanguages.contains(current)) {
            return project.closedCaptionsTranscribeLanguages.firstOrNull() ?: CaptionsLanguage.ENGLISH
        }
        return current
    }

    /**
     * Exactly the item equal to the resolved language is checked; an empty project list gives no
     * items and ENGLISH as current.
     */
    fun updateLanguageItems() {
        languageItems.value = project.closedCaptionsTranscribeLanguages.map {
            CaptionsLanguageSelectionItem(it, it == resolveLanguage())
        }
        currentLanguage.value = resolveLanguage()
    }

    /**
     * Logs one "text : checked" line per item, then posts so it may be called from any thread.
     */
    fun notifyCheckableCaptions(items: List<CheckableData<CaptionsData>>) {
        log("CaptionsProcessor", "Notify checkable captions = \n${items.joinToString("\n", transform = CaptionLabelFormatter)}")
        captionItems.postValue(items)
    }

    internal fun onPlayableSegmentChanged(segment: PlayableSegment) {
        log("CaptionsProcessor", "Playable caption segment is changed = $segment")
        playableSegment.value = segment
    }

    fun updateStatus(captionsStatus: CaptionsStatus) {
        log("CaptionsProcessor", "Captions status = $captionsStatus")
        status.value = captionsStatus
    }

    fun playCaptions(play: Boolean) {
        log("CaptionsProcessor", "Play captions = $play")
        playbackController.setPlaying(play, false)
    }

    /**
     * Finds the style group whose id set holds the value (BASIC if none), rebuilds animationItems
     * for that group, then checks the matching item or Empty; for example, an id found only in
     * MULTICOLOR's set switches the group to MULTICOLOR before the item lookup. The group must be
     * switched first, because the lookup only searches the current animationItems.
     */
    fun selectAnimationForTime(animationTime: Long) {
        val styleGroup = textStyleRepository.idsByStyle.entries.find { (_, set) ->
            set.contains(animationTime)
        }?.key ?: TextStyleGroup.BASIC
        selectTextStyleGroup(styleGroup)
        val style: StyleId? = animationItems.value?.firstOrNull { it.data.value == animationTime }?.data
        selectAnimation(style ?: StyleId.Empty.INSTANCE)
    }

    /**
     * Nothing happens when the player is null.
     */
    fun seekToCaption(time: Int) {
        log("CaptionsProcessor", "Seek to caption = $time ms")
        playbackController.player?.seek(time, true)
    }

    /**
     * No-op when the caption is already the checked one; otherwise every item equal to it is
     * checked and the rest unchecked, so a caption missing from the list unchecks all.
     */
    fun selectCaption(caption: CaptionsData) {
        val currentList = captionItems.value ?: emptyList()
        val current = currentList.firstOrNull { it.checked }?.data
        if (caption != current) {
            notifyCheckableCaptions(currentList.map { it.withChecked(caption == it.data) })
        }
    }

    fun selectTypeface(textOnVideoTypeface: TextOnVideoTypeface) {
        typefaceItems.value = typefaceItems.value?.map { it.withChecked(it.data == textOnVideoTypeface) }
    }

    fun selectTextStyleGroup(textStyleGroup: TextStyleGroup) {
        selectedTextStyleGroup = textStyleGroup
        textStyleItems.value = textStyleItems.value?.map { CheckableData(it.data, it.data == textStyleGroup) }
        updateAnimations(selectedTextStyleGroup)
    }

    /**
     * Reports the index of the first caption with the same uuid as the playable segment; nothing
     * happens when no caption is selected or none matches.
     */
    fun highlightSelectedCaption() {
        val caption = selectedCaption ?: return
        captionItems.value?.let { list ->
            list.forEachIndexed { index, value ->
                if (value.data.uuid == caption.uuid) {
                    onPlayableSegmentChanged(PlayableSegment(index, true))
                    return
                }
            }
        }
    }

    /**
     * Applies the style only to the first styled caption whose range includes the playhead at both
     * ends, e.g. start 1000 and duration 2000 match positions 1000 to 3000, and only while the
     * sheet is Opened.
     */
    fun updateTextEffect(editingData: CaptionsStyle) {
        val currentPos = playbackController.playerPositionFlow.value
        // The text effect under the playback position
        val effect = getEffects()
            .firstOrNull { item ->
                item.isStyledCaption() &&
                    currentPos >= item.startOnTimelineMs &&
                    currentPos <= (item as ObjectEffect.TextEffect).startOnTimelineMs + item.effectDurationMs
            } as ObjectEffect?
        if (bottomSheetState.value == CaptionsBottomSheetState.Opened &&
            effect != null && effect.isCaptionOrStyled()
        ) {
            // Builds a new effect from the old one and the editing data, then hands it to the
            // style provider.
            val updatedEffect = effectEditor.buildEffect(effect as ObjectEffect.TextEffect, editingData)
            effectEditor.styleProvider.updateEffect(updatedEffect)
        }
    }

    /**
     * The typeface is checked by name last, because selectAnimationForTime may rebuild
     * typefaceItems through updateTypefaces; a null name keeps whatever that left checked.
     */
    fun applyState(state: CaptionsStyle) {
        styleState.value = state
        selectAnimationForTime(state.textStyleId)
        state.typefaceName?.let { name ->
            typefaceItems.value = typefaceItems.value?.map { it.withChecked(it.data.name == name) }
        }
    }

    /**
     * Keeps the checked typeface if it is still in the new list, otherwise checks the first entry;
     * an empty list gives empty items.
     */
    fun updateTypefaces(sessionEffects: List<TextOnVideoTypeface>) {
        val selectedTypeface = typefaceItems.value?.firstOrNull { it.checked }
        if (sessionEffects.contains(selectedTypeface?.data)) {
            typefaceItems.value = sessionEffects.map { CheckableData(it, it == selectedTypeface?.data) }
        } else {
            typefaceItems.value = sessionEffects.map { CheckableData(it, it == sessionEffects.first()) }
        }
    }

    /**
     * Keeps presets whose id is in the group's set, in catalog order, and always appends Empty
     * last; for example, a group with ids {3, 5} over presets 1, 3, 5 gives [3, 5, Empty].
     */
    private fun updateAnimations(selectedTextStyleGroup: TextStyleGroup) {
        val availableAnimations = textStyleRepository.idsByStyle[selectedTextStyleGroup] ?: emptySet()
        val availablePresets = animationPresets.filter { it.styleId in availableAnimations } + listOf(StyleId.Empty.INSTANCE)
        animationItems.value = availablePresets.map { CheckableData(it, it == selectedAnimation) }
    }

    /**
     * Typefaces change only when crossing between Empty and a preset: leaving a preset restores
     * typefaces and entering one shows defaultTypefaces, while preset-to-preset and Empty-to-Empty
     * leave them alone.
     */
    internal fun selectAnimation(animation: StyleId) {
        when (animation) {
            is StyleId.Empty -> {
                if (selectedAnimation != StyleId.Empty.INSTANCE) {
                    updateTypefaces(typefaces)
                }
            }

            else -> {
                if (selectedAnimation is StyleId.Empty) {
                    updateTypefaces(defaultTypefaces)
                }
            }
        }

        // Assigned only after the comparisons above, which need the previous selection.
        selectedAnimation = animation
        animationItems.value = animationItems.value?.map { CheckableData(it.data, it.data == selectedAnimation) }
    }

    /**
     * Makes the captions again for the timeline's clips, in the current language.
     */
    fun loadCaptions() {
        // Runs in viewModelScope, so it is cancelled if the ViewModel is cleared.
        viewModelScope.launch { restartCaptionsCoroutine(this@CaptionsViewModel, false) }
    }

    /**
     * Takes the captions off the timeline and out of the list.
     */
    fun clear() {
        timeline.removeCaptions()
        notifyCheckableCaptions(emptyList())
    }

    /**
     * Returns a new list on each call, so callers can filter it without changing the list held by
     * timeline.
     */
    internal fun getEffects(): ArrayList<TimelineItem> {
        return ArrayList(timeline.buildEffectList(withoutButtons = true))
    }

    /**
     * Shows progress only while the sheet is not Closed.
     */
    class ProgressCollector(private val viewModel: CaptionsViewModel) : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            log("CaptionsVM", "New state received progress = $value")
            if (viewModel.bottomSheetState.value != CaptionsBottomSheetState.Closed) {
                viewModel.bottomSheetState.postValue(CaptionsBottomSheetState.Progress(value))
            }
        }
    }

    /**
     * Maps each processing state to sheet state, caption items and style reset.
     */
    class StatusCollector(private val viewModel: CaptionsViewModel) : FlowCollector<CaptionsState> {
        override suspend fun emit(value: CaptionsState) {
            log("CaptionsProcessor", "Received new status = $value")
            viewModel.processingStatus = value
            // These states end processing: the sheet shows Failure for a failure and Ready
            // otherwise, unless it is Closed.
            val processingFinished = value == CaptionsState.Cancelled || value == CaptionsState.NotStarted || value == CaptionsState.Failure
            if (processingFinished) {
                if (viewModel.bottomSheetState.value == CaptionsBottomSheetState.Closed) {
                    return
                }

                if (value is CaptionsState.Failure) {
                    viewModel.bottomSheetState.postValue(CaptionsBottomSheetState.Failure)
                } else {
                    viewModel.bottomSheetState.postValue(CaptionsBottomSheetState.Ready)
                }
            } else if (value is CaptionsState.InProgress) {
                log("CaptionsVM", "Captions processing is in progress")
            } else if (value == CaptionsState.Idle) {
                log("CaptionsVM", "Caption processing canceled")
            } else if (value is CaptionsState.Success) {
                viewModel.setPreviewScrollerEnabled(true)
                // New captions all start unchecked.
                viewModel.captionItems.postValue(value.captions.map { CheckableData(it, false) })
                if (viewModel.bottomSheetState.value != CaptionsBottomSheetState.Closed) {
                    viewModel.bottomSheetState.postValue(CaptionsBottomSheetState.Loading)
                }
                // Resetting the animation before createState matters: createState reads
                // selectedAnimation, which is now the item with value 0 or Empty.
                viewModel.selectAnimationForTime(0L)
                viewModel.applyState(viewModel.createState())
                // Adding caption effects runs on the IO dispatcher, away from the main thread.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    addCaptionsEffectsCoroutine(viewModel, value.captions)
                }
            } else {
                // Any other state is logged as a warning to logcat and the installed logger.
                val msg = "Unhandled state - $value"
                Log.w("CaptionsVM", msg, null)
                LoggerHolder.logger?.log("CaptionsVM", msg)
            }
        }
    }

    class ConnectionCollector(private val viewModel: CaptionsViewModel) : FlowCollector<ConnectionState> {
        override suspend fun emit(value: ConnectionState) {
            viewModel.connected = value == ConnectionState.CONNECTED
        }
    }

    /**
     * Formats an item as "text : checked", e.g. "Hello : true", for the caption list log.
     */
    object CaptionLabelFormatter : (CheckableData<CaptionsData>) -> CharSequence {
        override fun invoke(items: CheckableData<CaptionsData>): CharSequence {
            return "${items.data.text} : ${items.checked}"
        }
    }
}

// Writes to logcat and to the installed logger, if any
private fun log(tag: String, message: String) {
    Log.d(tag, message)
    LoggerHolder.logger?.log(tag, message)
}

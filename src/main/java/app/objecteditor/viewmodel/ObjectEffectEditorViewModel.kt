package app.objecteditor.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.text.TextPaint
import android.net.Uri
import android.os.ParcelUuid
import android.util.Log
import android.util.Size
import android.view.SurfaceHolder
import androidx.core.content.ContextCompat
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.editor.EditorConfig
import app.effects6.EffectCollection
import app.text.render2.createTextBitmap
import app.ui2.Alignment
import captions.CaptionsState
import com.fenriro.sdk.veui.data.captions.CaptionsProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.core.net.toFile
import app.dispatch.DispatcherHolder
import app.editor.StickerRepository
import app.network.MediaFileStore
import logging.LoggerHolder
import ui.timeline.effects.FeatureFactory
import app.objecteditor.event.ObjectEditorEvent
import app.ui2.SingleEvent
import app.alert.DialogPresenter
import app.background.AspectRatioProvider
import app.background.VibrationEffectPlayer
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.editor.view.toBlurVisualEffect
import app.editor2.AspectRatioSupplier
import app.editor2.EditorController
import app.editor2.NavState
import app.editor2.ThumbCollectorPool
import app.effects.model.VisualTimedEffect
import app.effects.pool.EffectRendererPool
import app.effects.pool.ScaleType
import app.effects.ui.CheckableData
import app.effects.ui.TimeFormatter
import app.effects2.EffectRegistry
import app.effects6.EffectsProvider
import app.effects6.ObjectEffectsViewModel
import app.effects7.EffectsSettings
import app.subtitle.TextOnVideoTypeface
import app.text.render.TextRenderer
import app.ui2.StyleId
import app.video.resolution.VideoRecordRange
import app.video.util.SegmentIndex
import captions.CaptionsData
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionOrStyled
import com.fenriro.sdk.veui.domain.effects.toRectParams
import dalsalor.CaptionsEditingData
import dalsalor.CaptionsLanguageSelectionItem
import dalsalor.CaptionsStyle
import app.editor.view.wrapText
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import editor4.ObjectEditorConfig
import kotlin.math.min
import text.TextStyle
import text.TextStyleCatalog

/**
 * The object-effect timeline editor's state: the text, sticker and blur effects on the timeline
 * lines, each also held by the editor controller as a visual effect, so the player draws it.
 */
class ObjectEffectEditorViewModel internal constructor(
    context: Context,
    glHandler: EffectRendererPool,
    effectsSettings: EffectsSettings,
    editorController: EditorController,
    resolutionCalculator: ResolutionCalculator,
    val vibrationPlayer: VibrationEffectPlayer,
    getEditorController: EditorSession,
    tracksConfig: ObjectEditorConfig,
    val dialogPresenter: DialogPresenter,
    val timelineDurationFormatter: TimeFormatter,
    resolutionProvider: ResolutionProvider,
    scaleType: ScaleType,
    aspectRatioProvider: AspectRatioProvider,
    aspectRatioSupplier: AspectRatioSupplier,
    timeFormatterFactory: ThumbCollectorPool,
    private val effectsProvider: EffectsProvider,
    val styleRepository: TextStyleCatalog,
    val textRenderer: TextRenderer,
    internal val captionsProcess: CaptionsProcess,
    internal val captionColorSource: EffectCollection,
    internal val captionSettings: EditorConfig,
    internal val featureFactory: FeatureFactory,
    internal val mediaFileStore: MediaFileStore,
    private val imageProvider: StickerRepository,
) : ObjectEffectsViewModel(
    context,
    glHandler,
    effectsSettings,
    editorController,
    getEditorController,
    resolutionCalculator,
    vibrationPlayer,
    timelineDurationFormatter,
    resolutionProvider,
    scaleType,
    aspectRatioProvider,
    aspectRatioSupplier,
    timeFormatterFactory
) {

    /**
     * The effect the editor opens on (null for none) and the effect class it edits.
     */
    data class ObjectEditorViewModelData(val uuid: ParcelUuid?, val type: Class<out ObjectEffect>)

    val controller = editorController
    val session = getEditorController
    val config = tracksConfig

    var effectData: ObjectEditorViewModelData? = null
    var isEffectPlaying = false

    /**
     * The effects as the editor found them; their files stay when they leave the timeline, as a
     * discard puts them back.
     */
    var allEffects: List<ObjectEffect> = emptyList()
    val initialEffects get() = allEffects
    val originalEffects get() = allEffects

    var timelineCount: Int = config.initialTimelineCount

    /**
     * Maps timeline times to the segment and the time in it, for the controller's effects.
     */
    val segmentIndex = SegmentIndex()

    /**
     * A new effect lasts the default duration, or less when the video is shorter.
     */
    val maxDuration: Long
        get() = config.effectDefaultDuration.let { def ->
            positionSec.takeIf { it != 0L }?.let { min(it, def) } ?: def
        }

    /**
     * The captions as the captions sheet lists them, the selected one checked.
     */
    val captionsUiSubtitles = MutableLiveData<List<CheckableData<CaptionsData>>>(emptyList())

    /**
     * The captions in the editing list, each with whether it plays: only the checked caption plays,
     * and only while the player plays.
     */
    val editingCaptions = MediatorLiveData<List<CheckableData<CaptionsEditingData>>>(emptyList()).apply {
        addSource(captionsUiSubtitles) { items ->
            val autoPlay = playingLiveData.value ?: false
            value = items.map { CheckableData(CaptionsEditingData(it.data, autoPlay && it.checked), it.checked) }
        }
        addSource(playingLiveData) { autoPlay ->
            value = value.orEmpty().map { item ->
                CheckableData(CaptionsEditingData(item.data.captionsData, autoPlay && item.checked), item.checked)
            }
        }
    }

    /**
     * What the captions sheet shows (its language list at first), the caption under the player's
     * position, and the progress of the captions being made.
     */
    val currentState = MutableLiveData<dalsalor.CaptionsState>(dalsalor.CaptionsState.Apply)
    val selectedCaptionPosition = MediatorLiveData<Int>().apply {
        val update = {
            val position = positionLiveData.value ?: 0
            val index = captionsUiSubtitles.value.orEmpty()
                .indexOfFirst { position >= it.data.startTime && position < it.data.endTime }
            if (index != -1 && index != value) value = index
        }
        addSource(positionLiveData) { update() }
        addSource(captionsUiSubtitles) { update() }
    }
    val captionsProgress = captionsProcess.progressState.asLiveData()
    val isCaptionsLoading = MutableLiveData(false)
    val isOffline = MutableLiveData(false)
    val textFillBackground = MutableLiveData(captionSettings.isTextBackgroundColorAppliedByDefault)

    /**
     * The languages captions can be made in, the session's checked, and the session's language's
     * name.
     */
    val captionLanguages by lazy(LazyThreadSafetyMode.NONE) {
        val language = session.getCaptionsLanguage()
        MutableLiveData(captionSettings.closedCaptionsTranscribeLanguages.map { CaptionsLanguageSelectionItem(it, it == language) })
    }
    val selectedLanguageName by lazy(LazyThreadSafetyMode.NONE) {
        MutableLiveData(appContext.getString(session.getCaptionsLanguage().text))
    }

    /**
     * The typefaces the captions can take, the first (the one they are made with) checked.
     */
    internal val visibleTypefaces by lazy(LazyThreadSafetyMode.NONE) {
        MutableLiveData(fonts.mapIndexed { index, typeface -> CheckableData(typeface, index == 0) })
    }

    /**
     * The captions' style when the style panel opened; closing the panel puts it back.
     */
    lateinit var initialCaptionStyle: CaptionsStyle

    private val closeFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /**
     * Each value closes the captions sheet.
     */
    val closeEvents: Flow<Unit> = closeFlow

    /**
     * Asks for the captions editing list (the captions editing sheet, which waits outside the build).
     */
    val captionsEditorRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /**
     * Whether the editor works on captions: set when captions are (re)started.
     */
    private var captionsEnabled = false

    val appContext: Context = context

    /**
     * The typefaces a text can take.
     */
    internal val fonts: List<TextOnVideoTypeface> get() = effectsProvider.effects

    /**
     * The margin of a plain text's bitmap, as the text editor draws it (TextOnVideoEditor's 15).
     */
    val renderScale = 15

    /**
     * The text as it was when the text style sheet opened on it; a cancel puts it back.
     */
    var selectedTextEffect: ObjectEffect.TextEffect? = null

    private var selectedTextStyle = TextStyle.BASIC
    private var selectedAnimation: StyleId = StyleId.Empty.INSTANCE
    private val animationPresets = styleRepository.entriesById.map { (styleId, info) -> StyleId.Style(styleId, info.textStyleRes) }

    /**
     * The text style groups, the selected one checked, and the styles of that group.
     */
    val groupsLiveData = MutableLiveData(TextStyle.values().map { CheckableData(it, it == selectedTextStyle) })
    val stylesLiveData = MutableLiveData<List<CheckableData<StyleId>>>(emptyList())

    /**
     * Hears the captions process of the latest restart.
     */
    private var captionsJob: Job? = null

    init {
        updateStyles()
    }

    fun isCaptionsMode() = captionsEnabled

    /**
     * Makes the captions anew for the editor's clips: playback stops at the start, the earlier
     * captions leave the timeline, and the clips' audio is uploaded in the session's captions
     * language and transcribed.
     */
    fun restartCaptions(isEnabled: Boolean) {
        captionsEnabled = isEnabled
        currentState.value = dalsalor.CaptionsState.Discard
        isCaptionsLoading.value = true
        isOffline.value = false
        setPlayState(false, true)
        seekTo(0)
        getEffects().filter { it.isCaptionOrStyled() }.forEach { removeEffect(it) }
        captionsJob?.cancel()
        captionsJob = viewModelScope.launch {
            captionsProcess.stop()
            // Heard only after the stop, which clears an earlier run's result: the captions that
            // this run brings are listed, unchecked, and put on the timeline as caption texts, off
            // the main thread.
            launch {
                captionsProcess.stateFlow.collect { state ->
                    if (state is CaptionsState.Success) {
                        notifyCheckableCaptions(state.captions.map { CheckableData(it, false) })
                        viewModelScope.launch(Dispatchers.IO) { addCaptionsEffects(state.captions) }
                        isCaptionsLoading.value = false
                        currentState.value = dalsalor.CaptionsState.Confirm
                    } else if (state == CaptionsState.Failure || state == CaptionsState.NotStarted) {
                        // The sheet goes back to its languages, where done tries again.
                        isCaptionsLoading.value = false
                        currentState.value = dalsalor.CaptionsState.Apply
                        isOffline.value = state == CaptionsState.Failure
                    }
                }
            }
            captionsProcess.upload(viewModelScope, session.getCaptionsLanguage(), videos)
            captionsProcess.transcribe(viewModelScope)
        }
    }

    /**
     * The caption's text and background colours: with the background filled, the colour fills it
     * and the text takes its contrast; otherwise the text takes the colour over its background.
     */
    fun resolveCaptionColors(colorRes: Int, isBackgroundFilled: Boolean): Pair<Int, Int> =
        if (isBackgroundFilled) {
            Pair(captionColorSource.indexOf(colorRes, false), colorRes)
        } else {
            Pair(colorRes, captionColorSource.indexOf(colorRes, true))
        }

    /**
     * Draws the lines at 80 px in the named typeface, as the text editor draws a text.
     */
    fun renderTextBitmap(
        wrappedTextLines: ArrayList<String>,
        textGravity: Alignment,
        typefaceName: String,
        isBackgroundFilled: Boolean,
        colorForeground: Int,
        colorBackground: Int,
    ): Bitmap {
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = 80f
        paint.color = ContextCompat.getColor(appContext, colorForeground)
        // Throws NoSuchElementException when no typeface has the name.
        paint.typeface = fonts.first { it.name == typefaceName }.typeface
        val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint.color = ContextCompat.getColor(appContext, colorBackground)
        return createTextBitmap(
            appContext, wrappedTextLines, null, paint, backgroundPaint, isBackgroundFilled,
            textGravity.gravity, renderScale.toFloat(), renderScale.toFloat()
        )
    }

    fun getEffects(): List<ObjectEffect> = effects()

    /**
     * The sheet's done and clear buttons and its close from the style panel. Done keeps the style
     * (style panel), makes the captions in the checked language when it or the captions are new
     * (language list), and otherwise closes the sheet, in captions mode (where that also closes the
     * object editor) keeping the effects in the draft first, as the object editor's done does; clear
     * (Discard) makes the captions anew.
     */
    fun onCaptionsSheetStateChanged(state: dalsalor.CaptionsState) {
        val previous = currentState.value
        when {
            state == dalsalor.CaptionsState.Discard -> restartCaptions(true)
            state != dalsalor.CaptionsState.Apply -> currentState.value = state
            previous == dalsalor.CaptionsState.Restore -> currentState.value = dalsalor.CaptionsState.Confirm
            previous == dalsalor.CaptionsState.Apply -> {
                val language = captionLanguages.value?.firstOrNull { it.isSelected }?.captionsLanguage
                    ?: session.getCaptionsLanguage()
                if (language != session.getCaptionsLanguage() || captionsUiSubtitles.value.isNullOrEmpty()) {
                    session.setCaptionsLanguage(language)
                    selectedLanguageName.value = appContext.getString(language.text)
                    restartCaptions(true)
                } else {
                    currentState.value = dalsalor.CaptionsState.Confirm
                }
            }
            else -> if (isEffectPlaying) viewModelScope.launch { save(); closeFlow.emit(Unit) } else closeFlow.tryEmit(Unit)
        }
    }

    /**
     * The style panel opens on the style of the first caption, which close puts back.
     */
    fun toStyleState() {
        val caption = getEffects().firstOrNull { it.isCaptionOrStyled() } as? ObjectEffect.TextEffect ?: return
        val params = caption.appearanceParams
        initialCaptionStyle = CaptionsStyle(
            alignment = Alignment.values().firstOrNull { it.index == params.alignmentType } ?: Alignment.CENTER,
            typefaceName = params.textFontName,
            isTextFillBackground = params.isTextFillBackground,
            selectedColorRes = if (params.isTextFillBackground) params.backgroundColorRes else params.foregroundColorRes,
            textStyleId = params.textStyleId,
        )
        selectTextStyleForTime(params.textStyleId)
        textFillBackground.value = params.isTextFillBackground
        currentState.value = dalsalor.CaptionsState.Restore
    }

    fun toLanguageListState() {
        currentState.value = dalsalor.CaptionsState.Apply
    }

    internal fun setTextTypeface(typeface: TextOnVideoTypeface) {
        visibleTypefaces.value = visibleTypefaces.value?.map { it.withChecked(it.data == typeface) }
    }

    val currentStyleId: StyleId get() = selectedAnimation

    /**
     * Every caption takes the style: drawn anew in its typeface, colour, fill and alignment, or
     * through the style's renderer when it has a text style.
     */
    fun updateTextEffectAtTime(style: CaptionsStyle) {
        textFillBackground.value = style.isTextFillBackground
        val (foreground, background) = resolveCaptionColors(style.selectedColorRes, style.isTextFillBackground)
        getEffects().filter { it.isCaptionOrStyled() }.filterIsInstance<ObjectEffect.TextEffect>().forEach { caption ->
            val params = caption.appearanceParams
            val config = styleRepository.entriesById[style.textStyleId]?.textRenderSettings
            val bitmap = if (style.textStyleId != 0L && config != null) {
                val buffer = fonts.first { it.name == style.typefaceName }.loadFontBuffer(appContext)
                textRenderer.renderBitmap(caption.bitmap.height, caption.bitmap.width, config, style.alignment, params.text, buffer)
            } else {
                renderTextBitmap(wrapText(params.text), style.alignment, style.typefaceName, style.isTextFillBackground, foreground, background)
            }
            applyEffectChange(caption.copy(
                appearanceParams = params.copy(
                    alignmentType = style.alignment.index,
                    foregroundColorRes = foreground,
                    backgroundColorRes = background,
                    isTextFillBackground = style.isTextFillBackground,
                    textFontName = style.typefaceName,
                    textStyleId = style.textStyleId,
                ),
                bitmap = bitmap,
            ))
        }
    }

    /**
     * The captions leave the list and the timeline, their making stops, and the sheet closes.
     */
    suspend fun discardCaptions() {
        captionsProcess.stop()
        getEffects().filter { it.isCaptionOrStyled() }.forEach { removeEffect(it) }
        captionsUiSubtitles.value = emptyList()
        captionsEnabled = false
        isCaptionsLoading.value = false
        currentState.value = dalsalor.CaptionsState.Apply
        closeFlow.emit(Unit)
    }

    fun cancelCaptionsJob() {
        captionsJob?.cancel()
    }

    fun refreshCaptions() = restartCaptions(true)

    fun openCaptionsEditor() {
        captionsEditorRequests.tryEmit(Unit)
    }

    /**
     * Checks the caption, which the sheet's list shows highlighted.
     */
    fun selectCaption(caption: CaptionsData) {
        val currentList = captionsUiSubtitles.value.orEmpty()
        val current = currentList.firstOrNull { it.checked }?.data
        if (caption != current) {
            notifyCheckableCaptions(currentList.map { it.withChecked(caption == it.data) })
        }
    }

    fun playCaptions(play: Boolean) = setPlayState(play, true)

    fun seekToCaption(time: Int) = seekTo(time)

    fun stopCaptions() = setPlayState(false, true)

    fun setTextStyleGroup(group: TextStyle) {
        selectedTextStyle = group
        groupsLiveData.value = groupsLiveData.value?.map { CheckableData(it.data, it.data == group) }
        updateStyles()
    }

    fun setAnimation(style: StyleId) {
        selectedAnimation = style
        stylesLiveData.value = stylesLiveData.value?.map { CheckableData(it.data, it.data == style) }
    }

    /**
     * Shows the group that holds the style and checks the style; a style in no group (0 among
     * them) shows BASIC with no style checked.
     */
    fun selectTextStyleForTime(styleId: Long) {
        val group = styleRepository.idsByStyle.entries.find { (_, ids) -> styleId in ids }?.key ?: TextStyle.BASIC
        // The group goes first, because the style list only holds the styles of the selected group.
        setTextStyleGroup(group)
        setAnimation(stylesLiveData.value?.firstOrNull { it.data.value == styleId }?.data ?: StyleId.Empty.INSTANCE)
    }

    /**
     * The styled text stays as it is.
     */
    fun keepChanges() {
        selectedTextEffect = null
    }

    /**
     * The text goes back to how it was when the sheet opened.
     */
    fun cancelChanges() {
        selectedTextEffect?.let { applyEffectChange(it) }
        selectedTextEffect = null
    }

    private fun updateStyles() {
        val ids = styleRepository.idsByStyle[selectedTextStyle].orEmpty()
        // No style is always appended last, so it is listed for every group.
        val styles = animationPresets.filter { it.styleId in ids } + StyleId.Empty.INSTANCE
        stylesLiveData.value = styles.map { CheckableData(it, it == selectedAnimation) }
    }

    fun notifyCheckableCaptions(items: List<CheckableData<CaptionsData>>) {
        // postValue delivers later on the main thread, so captionsUiSubtitles.value may still hold
        // the previous list right after this call.
        captionsUiSubtitles.postValue(items)
    }

    /**
     * The caption effects whose span no caption of the editing list has any more leave the
     * timeline, e.g. all of them once the list is emptied.
     */
    fun removeUnmatchedEffects() {
        val captions = editingCaptions.value.orEmpty().map { it.data.captionsData }
        getEffects().filter { effect ->
            effect.isCaptionOrStyled() && captions.none {
                it.startTime == effect.startOnTimelineMs &&
                    it.endTime == effect.startOnTimelineMs + effect.effectDurationMs
            }
        }.forEach { removeEffect(it) }
    }

    fun filterByType(type: Class<out ObjectEffect>, effects: List<ObjectEffect>): List<ObjectEffect> =
        effects.filter { type.isInstance(it) }

    override fun timelineCount() = timelineCount

    override fun getTimelineId() = TAG

    override fun isEffectRemovable(effect: ObjectEffect) = effect !in allEffects

    /**
     * Moves each effect up by shift lines, e.g. index 5 with shift 2 becomes 3.
     */
    override fun insertEffects(count: Int, list: List<ObjectEffect>): ArrayList<ObjectEffect> {
        return ArrayList<ObjectEffect>().apply {
            list.forEach { effect ->
                val index = effect.timelineIndex - count
                val moved = when (effect) {
                    is ObjectEffect.TextEffect -> effect.copy(timelineIndex2 = index)
                    is ObjectEffect.StickerEffect -> effect.copy(timelineIndex3 = index)
                    is ObjectEffect.BlurEffect -> effect.copy(timelineIndex2 = index)
                    else -> null
                }
                if (moved != null) add(moved)
            }
        }
    }

    override fun onEffectSelected(effect: ObjectEffect) {
        selectEffect(effect)
    }

    /**
     * When no line is free, a line is appended and its index returned.
     */
    override fun findMostRecentIndex(itemStart: Long, itemEnd: Long, current: List<ObjectEffect>): Int {
        return super.findMostRecentIndex(itemStart, itemEnd, current) ?: ++timelineCount - 1
    }

    /**
     * Idle (no room for an effect) when less than the minimum duration is left after the position.
     */
    override fun getCurrentItem(): NavState? {
        val position = positionLiveData.value ?: 0
        return NavState.Idle.INSTANCE.takeIf { positionSec - position < config.effectMinDurationMs }
    }

    /**
     * The effects saved in the session are restored once the clips are set, off the main thread.
     */
    override fun attachSurface(holder: SurfaceHolder, items: List<VideoRecordRange>) {
        super.attachSurface(holder, items)
        segmentIndex.setDurations(items)
        viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
            RestoreEffectsContinuation(this@ObjectEffectEditorViewModel).restoreEffects()
        }
    }

    /**
     * The controller gets the effect before the list, then it becomes the selected one.
     */
    fun addEffect(effect: ObjectEffect) {
        putOnController(effect)
        updateEffects(getEffects() + effect, false)
        onEffectSelected(effect)
    }

    /**
     * A moved, stretched or edited effect replaces the one with its uuid, on the controller too.
     */
    fun applyEffectChange(effect: ObjectEffect) {
        putOnController(effect)
        replaceEffect(effect)
    }

    /**
     * A text back from the text editor: a new one is added, an edited one replaces its old self.
     */
    fun applyTextEffect(effect: ObjectEffect.TextEffect) {
        if (getEffects().any { it.uuid == effect.uuid }) {
            applyEffectChange(effect)
        } else {
            addEffect(effect)
        }
    }

    fun updateEffectCoordinates(uuid: ParcelUuid, params: ObjectEffectCoordinatesParams) {
        val effect = getEffects().firstOrNull { it.uuid == uuid } as? ObjectEffect.TextEffect ?: return
        applyEffectChange(effect.copy(coordinatesParams2 = params, creationTimestampMs2 = System.currentTimeMillis()))
    }

    fun removeEffect(effect: ObjectEffect) {
        // The controller's hasEffect takes the effect with this uuid off its stacks.
        controller.hasEffect(effect.uuid.uuid)
        deleteEffect(effect)
    }

    fun deleteSelectedEffect() {
        selectedEffect()?.let { removeEffect(it) }
        clearSelection()
    }

    internal fun putOnController(effect: ObjectEffect) {
        val visualEffect = toVisualEffect(effect) ?: return
        controller.hasEffect(effect.uuid.uuid)
        controller.addEffect(visualEffect)
    }

    /**
     * Texts draw their bitmap, stickers their GIF, blurs their mask, from start to start plus
     * duration on the timeline.
     */
    private fun toVisualEffect(effect: ObjectEffect): VisualTimedEffect? {
        val drawable = when (effect) {
            is ObjectEffect.TextEffect ->
                EffectRegistry.createStaticBitmapEffect(effect.uuid.uuid, effect.bitmap, effect.toRectParams())
            is ObjectEffect.StickerEffect ->
                EffectRegistry.createGifEffect(effect.uuid.uuid, effect.uri, effect.toRectParams())
            is ObjectEffect.BlurEffect -> return toBlurVisualEffect(effect, segmentIndex)
            else -> return null
        }
        val start = effect.startOnTimelineMs.toInt()
        val end = start + effect.effectDurationMs.toInt()
        return VisualTimedEffect(
            drawable,
            segmentIndex.locate(start),
            start,
            segmentIndex.locate(end),
            end,
            v2Uuid = effect.stableUuid
        )
    }

    /**
     * Posted by the restore when no effect of the editor's class is there.
     */
    val captionEvent = MutableLiveData<SingleEvent<ObjectEditorEvent>>()

    /**
     * The board's size, set by the screen once laid out.
     */
    var boxSize = Size(0, 0)

    /**
     * A sticker is added with its small GIF; the full-size one is then fetched over the same file
     * and the sticker marked hi-res. A failed fetch keeps the small one.
     */
    fun loadHiResGif(effectId: ParcelUuid, thumbUri: Uri, hiResUrl: String) {
        viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
            try {
                imageProvider.loadStickerFile(thumbUri.toFile(), hiResUrl)
            } catch (e: Exception) {
                Log.w(TAG, "Cannot load high resolution sticker", e)
                LoggerHolder.logger?.log(TAG, "Cannot load high resolution sticker")
                return@launch
            }
            withContext(Dispatchers.Main) {
                val sticker = getEffects().firstOrNull { it.uuid == effectId } as? ObjectEffect.StickerEffect
                sticker?.let { applyEffectChange(it.copy(isHiRes = true)) }
            }
        }
    }

    /**
     * Done: the effects the editor opened on and the user took away lose their files, then the
     * effects go to the session.
     */
    suspend fun save() = SaveEffectsContinuation(this).saveEffects()

    companion object {
        private const val TAG = "ObjectEffectEditorViewModel"
    }
}

package app.objecteditor.viewmodel

import android.content.Context
import android.os.ParcelUuid
import android.view.SurfaceHolder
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
import app.effects.ui.TimeFormatter
import app.effects2.EffectRegistry
import app.effects6.ObjectEffectsViewModel
import app.effects7.EffectsSettings
import app.video.resolution.VideoRecordRange
import app.video.util.SegmentIndex
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.toRectParams
import editor4.ObjectEditorConfig
import kotlin.math.min

/**
 * The object-effect timeline editor's state: the text, sticker and blur effects on the timeline
 * lines, each also held by the editor controller as a visual effect, so the player draws it.
 */
class ObjectEffectEditorViewModel(
    context: Context,
    glHandler: EffectRendererPool,
    effectsSettings: EffectsSettings,
    editorController: EditorController,
    resolutionCalculator: ResolutionCalculator,
    vibrationPlayer: VibrationEffectPlayer,
    getEditorController: EditorSession,
    tracksConfig: ObjectEditorConfig,
    val dialogPresenter: DialogPresenter,
    timelineDurationFormatter: TimeFormatter,
    resolutionProvider: ResolutionProvider,
    scaleType: ScaleType,
    aspectRatioProvider: AspectRatioProvider,
    aspectRatioSupplier: AspectRatioSupplier,
    timeFormatterFactory: ThumbCollectorPool,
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
    private val config = tracksConfig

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

    fun getEffects(): List<ObjectEffect> = effects()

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

    override fun attachSurface(holder: SurfaceHolder, items: List<VideoRecordRange>) {
        super.attachSurface(holder, items)
        segmentIndex.setDurations(items)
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

    private fun putOnController(effect: ObjectEffect) {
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

    companion object {
        private const val TAG = "ObjectEffectEditorViewModel"
    }
}

/*
 * Runs the timeline editor for blur effects on top of ObjectEffectsViewModel. It creates new blurs
 * at the playhead, keeps each blur's selected flag in step with the selection, and mirrors every
 * change into the EditorController as a visual effect whose times go through timelineMapper.
 * attachSurface has to come first, since it gives timelineMapper its durations and then runs
 * RestoreEffectsSuspendLambda. timelineCount grows when an effect needs a line of its own and
 * shrinks as computeExcessLines trims empty lines. baseEffects holds the list the editor opened
 * with, and removal, reset and save work against it.
 */
package blur.editor

import android.content.Context
import android.graphics.Matrix
import android.os.ParcelUuid
import android.util.Size
import android.view.SurfaceHolder
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.alert.DialogPresenter
import app.background.AspectRatioProvider
import app.background.VibrationEffectPlayer
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.effects.pool.ScaleType
import app.blur.tools.ActionProvider
import app.dispatch.DispatcherHolder
import app.effects.pool.EffectRendererPool
import app.effects.ui.TimeFormatter
import app.effects6.ObjectEffectsViewModel
import app.editor.view.createBlurEffect
import app.editor.view.toBlurVisualEffect
import app.network.MediaFileStore
import app.video.resolution.VideoRecordRange
import app.video.util.SegmentIndex
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.misavia.learning.R
import app.editor2.AspectRatioSupplier
import app.editor2.EditorController
import app.editor2.NavState
import app.editor2.ThumbCollectorPool
import editor4.ObjectEditorConfig
import app.effects7.EffectsSettings
import app.ui2.SingleEvent
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.min

/**
 * Blur effect editor on the timeline
 */
internal class BlurEditorViewModel(
    private val context: Context,
    rendererPool: EffectRendererPool,
    settings: EffectsSettings,
    val controller: EditorController,
    resolutionCalculator: ResolutionCalculator,
    val vibrationPlayer: VibrationEffectPlayer,
    aspectRatioProvider: AspectRatioProvider,
    val session: EditorSession,
    resolutionProvider: ResolutionProvider,
    scaleType: ScaleType,
    aspectRatioSupplier: AspectRatioSupplier, val timeFormatter: TimeFormatter,
    val config: ObjectEditorConfig,
    val dialogs: DialogPresenter,
    val actionProvider: ActionProvider,
    thumbsPool: ThumbCollectorPool,
    val fileStore: MediaFileStore,
) : ObjectEffectsViewModel(
    context,
    rendererPool,
    settings,
    controller,
    session,
    resolutionCalculator,
    vibrationPlayer,
    timeFormatter,
    resolutionProvider, scaleType, aspectRatioProvider, aspectRatioSupplier, thumbsPool
) {

    // The board's size, set by the screen once laid out.
    var boxSize = Size(0, 0)
    private val transition = Matrix()

    var effectUuid: ParcelUuid? = null

    /**
     * An effect counts as removable only when it isn't among baseEffects, compared by equality.
     */
    override fun isEffectRemovable(effect: ObjectEffect) = effect !in baseEffects

    /**
     * Starts at config.initialTimelineCount, grows by one in findMostRecentIndex when no line is
     * free, and drops by what computeExcessLines trims.
     */
    var timelineCount: Int = config.initialTimelineCount

    override fun timelineCount() = timelineCount

    override fun insertEffects(
        count: Int,
        list: List<ObjectEffect>
    ): ArrayList<ObjectEffect> {
        // Copies each text, sticker or blur effect with its index lowered by count, so index 5
        // with count 2 becomes 3; effects of any other kind are left out of the result.
        return ArrayList<ObjectEffect>().apply {
            list.forEach { effect ->
                val index: Int = effect.timelineIndex
                val newI = when (effect) {
                    is ObjectEffect.TextEffect -> effect.copy(timelineIndex2 = index - count)
                    is ObjectEffect.StickerEffect -> effect.copy(timelineIndex3 = index - count)
                    is ObjectEffect.BlurEffect -> effect.copy(timelineIndex2 = index - count)
                    else -> null
                }
                if (newI != null) add(newI)
            }
        }
    }

    val resultLiveData = MutableLiveData<SingleEvent<Boolean>>()

    /**
     * Gets its durations in attachSurface, and every blur handed to the controller is mapped
     * through it.
     */
    val timelineMapper = SegmentIndex()
    /**
     * The effects the editor opened with: resetBlurEffects puts them back, and ResetObserver
     * compares the current list against them.
     */
    var baseEffects: List<ObjectEffect> = emptyList()

    private val tag = "BlurEditorViewModel"

    override fun getTimelineId(): String = tag

    override fun computeExcessLines(
        effects: List<ObjectEffect>,
        updatePlayerEffects: Boolean
    ): ExcessLines {
        val trimmed = updatePlayerEffects
        // Only lines beyond config.initialTimelineCount are trimmed. top counts empty lines above
        // the first used index, one fewer when updatePlayerEffects is set, and bottom counts lines
        // past the last one. With 6 lines, 3 initial and indices 2 and 3, top is 2 (or 1) and
        // bottom is 6 − 4 = 2. With no effects, top is 0 and bottom is the count above the initial
        // one. timelineCount then drops by lines.total.
        return if (timelineCount > config.initialTimelineCount) {
            // First and last entries are taken as lowest and highest, so effects is expected
            // sorted by timelineIndex.
            val indices = effects.map { it.timelineIndex }
            val indexStart = indices.firstOrNull() ?: 0
            val indexEnd =
                (indices.lastOrNull() ?: (config.initialTimelineCount - 1)) + 1

            ExcessLines(
                top = max(if (trimmed) (indexStart - 1) else indexStart, 0),
                bottom = timelineCount - indexEnd
            )
        } else {
            ExcessLines(top = 0, bottom = 0)
        }.also { lines -> timelineCount -= lines.total }
    }

    fun addBlurEffect(shapeType: ObjectEffect.BlurEffect.ShapeType) {
        val blurEffects = getBlurEffects()

        val startAtMs = positionLiveData.value?.toLong() ?: 0L
        val selected = true
        val sizePx = getAspectSize()
        // The length is positionSec capped at config.effectDefaultDuration, or the default when
        // positionSec is 0, so 1200 with a default of 3000 gives 1200. The index may open a new
        // bottom line.
        val index = findMostRecentIndex(
            startAtMs,
            config.effectDefaultDuration.let { def ->
                positionSec.takeIf { it != 0L }?.let { min(it, def) } ?: def
            },
            blurEffects
        )
        val def = config.effectDefaultDuration
        val blurSizePx = context.resources.getDimensionPixelSize(R.dimen.blur_effect_size_v1)
        val blurEffect = createBlurEffect(
            shapeType,
            context,
            startAtMs,
            sizePx,
            index,
            positionSec.takeIf { it != 0L }?.let { min(it, def) } ?: def,
            ArrayList(blurEffects),
            selected,
            blurSizePx
        )
        controller.hasEffect(blurEffect.uuid.uuid)

        controller.addEffect(toBlurVisualEffect(blurEffect, timelineMapper))
        // The list has to hold the new blur before onEffectSelected runs, because that method
        // finds the blur among effects() to flag it.
        updateEffects(effects() + blurEffect, false)
        onEffectSelected(blurEffect)
    }

    fun removeSelectedEffect() {
        val selectedEffect = selectedEffect() ?: return
        controller.hasEffect(selectedEffect.uuid.uuid)

        selectedEffect()?.let { blurEffect ->
            deleteEffect(blurEffect)
            clearSelection()
        }
    }

    fun getBlurEffects(): List<ObjectEffect.BlurEffect> {
        return effects().filterIsInstance<ObjectEffect.BlurEffect>()
    }

    override fun onEffectSelected(selected: ObjectEffect) {
        val blurEffects = getBlurEffects()
        // Sets the flag in place on every blur, true only for the one whose uuid matches, and
        // calls selectEffect for that one.
        ArrayList<ObjectEffect.BlurEffect>().apply {
            blurEffects.forEach { blurEffect ->
                if (blurEffect.uuid == selected.uuid) {
                    blurEffect.selected = true
                    selectEffect(blurEffect)
                } else {
                    blurEffect.selected = false
                }
                add(blurEffect)
            }

            // The list is rebuilt with all blurs first, followed by the other effects in their
            // previous order.
            updateEffects(this + (effects() - blurEffects.toSet()), false)
        }
    }

    fun updateBlurEffect(effect: ObjectEffect) {

        if (effect is ObjectEffect.BlurEffect) {
            val id = effect.uuid.uuid
            // A blur effect that the controller holds is drawn again from its mask at its new
            // times, e.g. start 2000 ms with duration 1500 ms ends at 3500 ms; both are mapped
            // through timelineMapper.
            if (controller.findEffect(id) != null) {
                controller.hasEffect(id)
                controller.addEffect(toBlurVisualEffect(effect, timelineMapper))
            }
        }

        // The list entry is replaced for an effect of any kind, while only blurs are redrawn.
        replaceEffect(effect)
    }

    override fun findMostRecentIndex(id: Long, startAtMs: Long, effectList: List<ObjectEffect>): Int {
        // When the base class finds no free line, a new one is added at the bottom: with 4 lines
        // the count becomes 5 and the effect gets index 4.
        return super.findMostRecentIndex(id, startAtMs, effectList) ?: (++timelineCount - 1)
    }

    /**
     * Yields NavState.Idle when positionSec lies less than config.effectMinDurationMs past the
     * playhead, as with 1500 − 800 = 700 < 1000, and null otherwise; ErrorMessageObserver turns
     * Idle into the invalid-duration message.
     */
    override fun getCurrentItem(): NavState? {
        val startAtMs = positionLiveData.value ?: 0
        val isError = (positionSec - startAtMs) < config.effectMinDurationMs
        return NavState.Idle.INSTANCE.takeIf { isError }
    }

    override fun attachSurface(surfaceHolder: SurfaceHolder, ranges: List<VideoRecordRange>) {
        super.attachSurface(surfaceHolder, ranges)

        // Durations are set before the restore starts, so the effects it brings back can map their
        // times through timelineMapper.
        timelineMapper.setDurations(ranges)

        viewModelScope.launch {
            withContext(DispatcherHolder.instance.ioDispatcher) {
                RestoreEffectsSuspendLambda(this@BlurEditorViewModel).invoke(this)
            }
        }
    }

    override fun clearSelection() {
        super.clearSelection()
        val blurEffects = getBlurEffects()

        // Flags are cleared in place on every blur, and the list is then rebuilt with blurs first,
        // as in onEffectSelected.
        blurEffects.forEach { blurEffect ->
            blurEffect.selected = false
        }

        updateEffects(blurEffects + (effects() - blurEffects.toSet()), false)
    }

    /**
     * Done: base effects the user took away lose their files, then the effects go to the session.
     */
    suspend fun saveEffects() = coroutineScope {
        // coroutineScope returns only after every coroutine the lambda starts in this scope has
        // finished.
        SaveEffectsSuspendLambda(this@BlurEditorViewModel).invoke(this)
    }

    /**
     * Back to the effects the editor opened on: the added ones leave the controller with their
     * files, the base blurs are drawn again from their masks. Runs on the caller's (main) thread.
     */
    suspend fun resetBlurEffects() {
        (effects() - baseEffects.toSet()).forEach { effect ->
            controller.hasEffect(effect.uuid.uuid)
            // Each effect that isn't in baseEffects loses its files, whatever its kind.
            deleteEffectFiles(effect)
        }
        baseEffects.filterIsInstance<ObjectEffect.BlurEffect>().forEach { blur ->
            controller.hasEffect(blur.uuid.uuid)
            controller.addEffect(toBlurVisualEffect(blur, timelineMapper))
        }
        // The list goes back to baseEffects in their original order.
        updateEffects(baseEffects, false)
    }

    /**
     * A caption or styled text moved on the board takes its new place, stamped now.
     */
    fun updateEffectCoordinates(uuid: ParcelUuid, params: ObjectEffectCoordinatesParams) {
        // Effects of any other kind, or a uuid not in the list, leave everything unchanged.
        val effect = effects().firstOrNull { it.uuid == uuid } as? ObjectEffect.TextEffect ?: return
        replaceEffect(effect.copy(coordinatesParams2 = params, creationTimestampMs2 = System.currentTimeMillis()))
    }
}

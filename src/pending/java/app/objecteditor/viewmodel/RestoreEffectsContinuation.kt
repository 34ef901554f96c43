package app.objecteditor.viewmodel

import android.graphics.Bitmap
import app.effects.mask.drawShapeMask
import app.effects.model.VisualTimedEffect
import app.effects2.EffectRegistry
import app.view.DurationFormatterFactory
import app.objecteditor.event.ObjectEditorEvent
import app.ui2.Alignment
import app.ui2.SingleEvent
import dalsalor.CaptionsStyle
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.a_2
import com.facebook.react.uimanager.events.n_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Rebuilds the session's saved object effects and pushes them into the editor, the captions state
 * and the render controller.
 */
class RestoreEffectsContinuation(
    private val editor: ObjectEffectEditorViewModel
) {

    suspend fun  restoreEffects() {
        editor.session.V()
        val effects = mutableListOf<ObjectEffect>()

        editor.session.run {
            // Each saved entry maps to its runtime type; other types, and blur entries with an
            // unrecognised shape, become null and are dropped.
            N().forEach { obj ->
                val obj2 = if (obj is SerializableObjectEffect.c_2) {
                    val bmp = G(obj.j)
                    ObjectEffect.c_2(
                        obj.d,
                        obj.startOnTimelineMs,
                        obj.effectDurationMs,
                        obj.h,
                        obj.e,
                        obj.i,
                        obj.k,
                        bmp
                    )
                } else if (obj is SerializableObjectEffect.b_2) {
                    val stickerUuid = obj.d
                    ObjectEffect.b_2(
                        obj.h,
                        obj.startOnTimelineMs,
                        obj.effectDurationMs,
                        obj.i,
                        obj.j,
                        stickerUuid,
                        obj.e,
                        obj.k,
                        obj.m,
                        obj.l
                    )
                } else if (obj is SerializableObjectEffect.a_2) {
                    // Only two shape kinds are accepted; any other value skips this blur effect
                    // entirely.
                    val sType =
                        if (ObjectEffect.BlurEffect.ShapeType.a(obj.l)) {
                            ObjectEffect.BlurEffect.ShapeType.a_2
                        } else if (ObjectEffect.BlurEffect.ShapeType.b(obj.l)) {
                            ObjectEffect.BlurEffect.ShapeType.c_2
                        } else null

                    if (sType == null)
                        null
                    else {
                        // One ALPHA_8 mask per blur effect, sized to the full video frame, holds
                        // the shape drawn from obj.e.
                        val maskBitmap = Bitmap.createBitmap(
                            editor.videoSize().width,
                            editor.videoSize().height,
                            Bitmap.Config.ALPHA_8
                        )

                        maskBitmap.drawShapeMask(obj.e, sType)

                        ObjectEffect.BlurEffect(
                            obj.d,
                            obj.startOnTimelineMs,
                            obj.effectDurationMs,
                            obj.h,
                            obj.e,
                            obj.i,
                            false,
                            obj.j,
                            obj.k,
                            sType,
                            maskBitmap,
                            obj.n
                        )
                    }
                } else null
                obj2?.let { effects.add(it) }
            }
        }

        // The restored list only seeds an empty editor; effects already present are not
        // overwritten.
        if (editor.effectsLiveData.value.isNullOrEmpty()) {
            editor.onEffectsAdded(effects)
        }

        val filtered = editor.filterByType(editor.initEffectData.type, effects)
        // Example: indices 0, 2, 5 give 5, so the next index is at least 6; no match gives -1, so
        // firstIndex stands unless it is negative.
        val maxTimelineIndex = filtered.maxByOrNull {
            it.timelineIndex
        }?.timelineIndex ?: -1

        editor.nextTimelineIndex = (editor.timelineIndexes.firstIndex).coerceAtLeast(maxTimelineIndex + 1)

        // Observers, LiveData and captions state are touched below, so this part runs on the main
        // thread.
        withContext(Dispatchers.Main) {
            // The cast requires every effect passing a_2.b to be a c_2.
            val firstCaption = effects.asSequence()
                .filter { obj: ObjectEffect -> a_2.b(obj) }
                .firstOrNull() as ObjectEffect.c_2?

            firstCaption ?.let { caption ->
                val params = caption.q
                editor.selectTextStyleForTime(params.textStyleId)
                editor.applyCaptionsState(
                    CaptionsStyle(
                        Alignment.values().asSequence()
                            .firstOrNull { it.index == params.alignmentType }
                            ?: Alignment.CENTER,
                        params.textFontName,
                        params.isTextFillBackground,
                        if (params.isTextFillBackground)
                            params.backgroundColorRes
                        else
                            params.foregroundColorRes,
                        params.textStyleId
                    )
                )
            } ?: editor.applyCaptionsState(null)

            val uuid = editor.initEffectData.uuid
            // With a target uuid, selection waits for the first event from data.
            if (uuid != null) {
                val data = DurationFormatterFactory.create(GalleryPagerCallback(editor))
                data.observeForever(EffectSelectObserver(data, editor, uuid))
            } else {
                val type = editor.initEffectData.type

                // The event fires when no restored effect matches the requested type
                val triggerEvent = if (type === ObjectEffect.b_2::class.java) {
                    effects.any { it is ObjectEffect.b_2 }.not()
                } else if (type === ObjectEffect.c_2::class.java) {
                    // While playing, any effect passing a_2.b counts; otherwise only c_2 instances
                    // do.
                    if (editor.isEffectPlaying) {
                        effects.any {
                            a_2.b(it)
                        }.not()
                    } else {
                        effects.any {
                            it is ObjectEffect.c_2
                        }.not()
                    }
                } else {
                    // Any other requested type always fires the event.
                    true
                }

                if (triggerEvent) {
                    editor.captionEvent.l(
                        SingleEvent(ObjectEditorEvent.NoEffects))
                }
            }

            editor.allEffects = d10.y_2.E0(effects)
            editor.textEffects = ObjectEffectEditorViewModel.filterTextEffects(editor.allEffects)
            editor.updateEffects(effects, false)

            // The hi-res GIF is loaded only for stickers whose r flag is false.
            effects.forEach { obj: Any? ->
                if (obj is ObjectEffect.b_2) {
                    if (!obj.r)
                        editor.loadHiResGif(obj.k, obj.q, obj.t)
                }
            }

            effects.filterIsInstance(ObjectEffect.BlurEffect::class.java)
                .forEach { blurEffect ->
                    val rect = RectParams()
                    // Fills rect from the blur's position, size, scale and rotation against
                    // canvasSize.
                    n_2.g(
                        rect,
                        blurEffect.o.x,
                        blurEffect.o.y,
                        blurEffect.o.width,
                        blurEffect.o.height,
                        blurEffect.o.scale,
                        blurEffect.o.rotation,
                        editor.canvasSize
                    )

                    editor.controller.hasEffect(blurEffect.k.uuid)

                    val effectDrawable = EffectRegistry.createBitmapEffect(
                        blurEffect.k.uuid,
                        blurEffect.u,
                        rect,
                        blurEffect.v
                    )

                    // Times are cut to Int milliseconds; start 1500 with duration 2000 ends at
                    // 3500, and each end is located separately, so an effect may span segments.
                    val startTime = blurEffect.l.toInt()
                    val endTime = startTime + blurEffect.m.toInt()

                    editor.controller.addEffect(
                        VisualTimedEffect(
                            effectDrawable,
                            editor.segmentIndex.locate(startTime),
                            startTime,
                            editor.segmentIndex.locate(endTime),
                            endTime
                        )
                    )
                }
        }
    }

}

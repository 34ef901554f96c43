/*
 * Rebuilds the editor's effects on EditorViewModel from a SerializableEditorEffects snapshot. It
 * first resets the controller, drops every non-interaction object effect without recording
 * history, and clears the three effect caches. Serialized visuals are then split into auto-cut
 * entries and timeline items. Scratch effects are resolved by matching a drawable's simple class
 * name against the auto-cut providers. Object effects are rebuilt in creation-timestamp order, and
 * stickers and blurs are appended to _objectEffects as they are built. The results go to the
 * controller, the effect history and the selection, and then the UI state is posted and the editor
 * state is set to Idle.
 */
package editor3

import androidx.lifecycle.viewModelScope
import app.effects2.EffectRegistry
import app.dispatch.DispatcherHolder
import app.session.serialization.SerializableEditorEffects
import app.session.serialization.toEditorMusicEffects
import app.ui2.SingleEvent
import com.fenriro.sdk.veui.domain.effects.ObjectEffect.BlurEffect.ShapeType
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import editor3.EditorViewModel.EditorUiState
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun EditorViewModel.restoreEffects(restoreData: SerializableEditorEffects) {

    // The controller is reset before any restored effect is handed to it by the setEffects,
    // setClips and setSelection calls below.
    editorController.reset()
    // Every object effect except interaction effects is removed, and none of these removals
    // is added to the effect history.
    val effectsToRemove: List<ObjectEffect> = this._objectEffects.value.orEmpty().filter { it !is ObjectEffect.InteractionEffect }

    effectsToRemove.forEach { effect ->
        this.removeObjectEffect(effect, addToEffectHistory = false)
    }
    (this.effectHistory)?.diffActions()
    // The three caches are cleared after the removals and before any restored effect is created.
    this.objectEffectCache.clear()
    this.timedEffectCache.clear()
    this.visualEffectCache.clear()
    // The volume is set only when a video player exists.
    this.videoPlayer?.setVolume(restoreData.videoVolume)

    // Only the color effect's title is posted, wrapped in a SingleEvent, and only when colorV1 is
    // present.
    restoreData.colorV1?.let { colorEffect ->
        this._colorEffectEvent.postValue(SingleEvent(colorEffect.title))
    }

    // Visual effects of type 4 belong to the auto cut, the rest go to the timeline
    val autoCutVisuals = restoreData.visuals.filter {

        it.type == 4
    }
    // The auto-cut list keeps the serialized entries as they are, without converting them.
    autoCutVisualEffects.value = autoCutVisuals

    // Subtracting a set removes every element equal to any auto-cut entry, so equal duplicates go
    // too, and entries whose toTimelineItem returns null are dropped.
    val timedEffects = (restoreData.visuals - autoCutVisuals.toSet()).mapNotNull { it.toTimelineItem() }

    val scratchEffects = restoreData.autocut.effects.mapNotNull { scratchEffect ->
        // Type 1 is looked up among the visual providers, type 8 among the transitions
        (when (scratchEffect.type) {
            1 -> editorEffects.autoCutVisual.find {
                // Matching uses only the simple class name, and a null result from provide()
                // throws here because of the non-null assertion.
                it.provide()!!.javaClass.simpleName == scratchEffect.drawableClassName
            }

            8 -> editorEffects.autoCutTransitions.find {
                it.provide().javaClass.simpleName == scratchEffect.drawableClassName
            }

            else -> null
        })?.provide()?.takeIf {
            // An unknown type, a provider that is not found, or a drawable that is not a
            // VisualEffectDrawable yields null, and the scratch effect is skipped; provide() is
            // called again here on the provider that was found.
            it is VisualEffectDrawable
        }?.let {
            // Long millisecond values are narrowed with toInt, so 2500L becomes 2500, and values
            // above Int.MAX_VALUE wrap.
            createVisualTimedEffect(
                it as VisualEffectDrawable,
                scratchEffect.startOnTimelineMs.toInt(),
                scratchEffect.effectDurationMs.toInt()
            )
        }
    }
    // Sorting by creation timestamp sets the order in which stickers and blurs are appended to
    // _objectEffects and the order of objectEffects in the selection.
    val objectEffects = (restoreData.objects.sortedWith(CreationTimestampComparator<Any>())).mapNotNull { serializableObjectEffect ->
        when (serializableObjectEffect) {
            is SerializableObjectEffect.SerializableTextEffect -> createTextEffect(serializableObjectEffect)
            is SerializableObjectEffect.SerializableStickerEffect -> serializableObjectEffect.run {
                // params is passed to createGifEffect first and is filled later by the setCorners
                // call.
                val params = RectParams()
                val effectDrawable = EffectRegistry.createGifEffect(uuid.uuid, uri, params)
                val objectEffect = ObjectEffect.StickerEffect(
                    uuid,
                    startOnTimelineMs,
                    effectDurationMs,
                    timelineIndex,
                    coordinatesParams,
                    creationTimestampMs,
                    uri,
                    isHiRes,
                    title,
                    hiResUrl
                )

                com.facebook.react.uimanager.events.BoxCorners.setCorners(
                    params,
                    coordinatesParams.x,
                    coordinatesParams.y,
                    coordinatesParams.width,
                    coordinatesParams.height,
                    coordinatesParams.scale,
                    coordinatesParams.rotation,
                    displaySize
                )
                // Each append assigns a new list, so _objectEffects observers see the sticker
                // before its timed effect is created.
                _objectEffects.value = _objectEffects.value.orEmpty() + objectEffect

                // When isHiRes is false, the hi-res gif is loaded on the IO dispatcher and the restore
                // goes on without waiting for it.
                if (!isHiRes) {
                    viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
                        // This runs at the same time as the rest of the restore, so the hi-res gif
                        // may arrive after the state is set to Idle.
                        doLoadHiResGif(uri, hiResUrl, uuid)
                    }
                }
                createVisualTimedEffect(
                    effectDrawable,
                    startOnTimelineMs.toInt(),
                    effectDurationMs.toInt()
                )
            }

            is SerializableObjectEffect.SerializableBlurEffect -> (
                getBlurMaskBitmap(serializableObjectEffect)
                ?: return@mapNotNull null).let { bitmap ->
                with(serializableObjectEffect) {
                    // A type that neither shape check accepts also drops the effect. Blur
                    // effects reach _objectEffects only after both checks pass.
                    val shapeType = when {
                        ShapeType.isRectangleShapeType(type) -> ShapeType.RectangleShapeType
                        ShapeType.isCircleShapeType(type) -> ShapeType.CircleShapeType
                        else -> null
                    } ?: return@mapNotNull null
                    ObjectEffect.BlurEffect(
                        uuid,
                        startOnTimelineMs,
                        effectDurationMs,
                        timelineIndex,
                        coordinatesParams,
                        creationTimestampMs,
                        false,
                        title,
                        titleIndex,
                        shapeType,
                        bitmap,
                        squareSize
                    )
                }.let { blurEffect ->
                    _objectEffects.value = _objectEffects.value.orEmpty() + blurEffect
                    // Blur corners come from the same setCorners call used for stickers, fed with
                    // the serialized coordinates and displaySize.
                    val coordinatesParams = serializableObjectEffect.coordinatesParams
                    val params = RectParams()
                    com.facebook.react.uimanager.events.BoxCorners.setCorners(
                        params,
                        coordinatesParams.x,
                        coordinatesParams.y,
                        coordinatesParams.width,
                        coordinatesParams.height,
                        coordinatesParams.scale,
                        coordinatesParams.rotation,
                        displaySize
                    )
                    // The bitmap effect reuses the mask bitmap and the squareSize of the
                    // BlurEffect built above.
                    createVisualTimedEffect(
                        EffectRegistry.createBitmapEffect(
                            serializableObjectEffect.uuid.uuid,
                            bitmap,
                            params,
                            serializableObjectEffect.squareSize
                        ), serializableObjectEffect.startOnTimelineMs.toInt(),
                        serializableObjectEffect.effectDurationMs.toInt()
                    )
                }
            }
        }
    }
    // setEffects receives only the scratch effects, while object and timeline effects reach the
    // controller through setSelection below.
    editorController.setEffects(scratchEffects)
    // Music clips are converted against editorEffects before they are set.
    editorController.setClips(restoreData.musics.toEditorMusicEffects(editorEffects))
    (objectEffects + timedEffects).forEach { effect ->
        // Only drawables of type 1 or 3 are handed to the effect history
        effect.drawable.takeIf { it.type == 3 || it.type == 1 }
            ?.let { effectDrawable ->
                effectHistory?.let { effectHistory ->
                    if (effectDrawable.type == effectHistory.stackId) {
                        // A drawable is pushed only when its type equals the history's stackId,
                        // and nothing is pushed when there is no effect history.
                        effectHistory.pendingDrawables.push(effectDrawable)
                    }
                }
            }
    }

    // The selection receives a new ArrayList that holds the object effects first, then the
    // timeline items.
    editorController.setSelection(ArrayList(objectEffects + timedEffects))
    // The updating flag is cleared before the UI state is built, so the check below passes unless
    // another thread sets the flag in between.
    _isUpdating.set(false)
    if (!_isUpdating.get()) {
        // postValue hands delivery to the main thread, so observers may receive this state after
        // the Idle assignment below.
        uiState.postValue(
            EditorUiState(
                isPlaying = editorController.isPaused(),
                isEmpty = editorController.hasSpeedEffects(),
                isInitialized = editorController.isInitialized(),
                isDirty = editorController.isDirty(),
                isTrimTrack = selectedItems.isNotEmpty() || editorController.isSupported(),
                isTrimSoundTrack = editorController.isTrimming(),
                hasChanges = editorController.hasChanges(),
                hasUndoHistory = hasUndoHistory,
                isExporting = editorController.isExporting(),
                isTrackTrimSelected = editorController.hasAudio() && !isEditingClip,
                isClipEditMode = isEditingClip,
                hasRedoHistory = canRedo
            )
        )
    }
    // Any running state job is cancelled before the state becomes Idle.
    stateJob?.cancel(null)
    editorState.value = EditorViewModel.EditorStateHolder.Idle
}

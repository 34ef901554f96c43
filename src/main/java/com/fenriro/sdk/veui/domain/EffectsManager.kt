/*
 * Holds the editor's timeline state and the effect-choice menus built around it. Every edit (set,
 * update, add, merge, delete) reads the last published TimelineSummary through buildEffectList. It
 * then changes three internal stores: the playbackEffects visual stack, audioEffects and
 * objectEffects. Finally it republishes through notifyContent, which also serialises those stores
 * into editorState and writes the session unless told not to. Selection is published on its own
 * through selectEffect. prepareHeavyEffects restores saved objects first, then music waveforms,
 * then AR data, and the notify* methods fill menuItems with checkable lists.
 */
package com.fenriro.sdk.veui.domain

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.os.ParcelUuid
import android.os.SystemClock
import android.util.Log
import android.util.Size
import androidx.core.net.toUri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.editor.EditorAREffectHandler
import app.editor.StickerRepository
import aspect.AspectsSource
import app.background.MediaDurationReader
import app.background.SoundRawData
import effect.AddAudioButtonEffect
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import com.facebook.react.uimanager.events.BoxCorners
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isStyledCaption
import com.fenriro.sdk.veui.domain.effects.toRectParams
import com.misavia.learning.R
import geometry.createCoordinatesParams
import app.effects2.EffectRegistry
import app.editor2.CaptionAudioFileFilter
import app.editor2.EditorEffects
import app.editor2.EffectPlacement
import app.editor2.LocalFirstComparator
import app.editor2.StickerEffectParams
import app.editor2.TimelineSummary
import app.editor2.HighResStickerLoader
import app.editor.view.compactTimeline
import app.editor.view.describe
import app.editor.view.markChecked
import app.editor.view.markCheckedBy
import app.editor.view.timelineLength
import app.editor.view.toBlurVisualEffect
import app.editor.view.toEffect
import app.editor.view.toSerializableMusic
import app.editor.view.toSerializableObjects
import app.editor.view.toSerializableTimedList
import java.nio.ByteBuffer
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import logging.LoggerHolder
import app.effects.model.CheckableEffectsBundle
import app.effects.model.EffectStack
import app.effects.model.TimedEffect
import app.effects.model.TimelineItem
import app.effects.model.VisualTimedEffect
import effects.TimelineEffect
import state.DEFAULT_EDITOR_SESSION
import app.network.MediaFileStore
import app.captions2.VevTimelineHelper
import app.effects.transition.EmptyTransitionProvider
import app.effects.ui.CheckableData
import app.core.ext.buildResourceUri
import app.core.ext.replaceContents
import app.core.ext.sortWithOrder

/**
 * One tag is used for both Logcat and the optional LoggerHolder logger, so every state change is
 * traced in both places.
 */
private const val TAG = "VEV2EffectsManager"

/**
 * The ArrayLists and lazy menus are unsynchronised. Any path that passes fromUser = true calls
 * LiveData.setValue, which must run on the main thread, so those paths belong there.
 */
internal class EffectsManager(
    private val context: Context,
    private val effectSource: EditorEffects,
    private val arEffectSource: EditorAREffectHandler,
    private val settingsProvider: AspectsSource,
    private val audioProcessor: MediaDurationReader,
    val effectLoader: StickerRepository,
    private val sessionHelper: EditorSession,
    val fileStorage: MediaFileStore
) {

    /**
     * Only one menu is held at a time: notifyMasks, notifyColorEffectsChanged, notifyEffects and
     * notifyTransitions each replace the whole bundle.
     */
    val menuItems = MutableLiveData<CheckableEffectsBundle>()
    val aspectSettings = MutableLiveData<List<CheckableData<AspectSettings>>>()
    val editorExtras = Bundle().apply {
        putBoolean("EXTRA_USE_EDITOR_V2", true)
    }

    /**
     * This is the single source of the current timeline list, because buildEffectList reads it
     * back. A summary sent with postValue is not visible to the next buildEffectList until the
     * main thread delivers it.
     */
    private val effectsState = MutableLiveData<TimelineSummary>()
    private val selectedEffect = MutableLiveData<TimelineItem?>(null)

    /** The effects on the timeline, as last published, and the selected one. */
    val summary: LiveData<TimelineSummary> get() = effectsState
    /**
     * The selected item is published separately from the summary, so the two can arrive in either
     * order.
     */
    val selection: LiveData<TimelineItem?> get() = selectedEffect

    /**
     * Its preview is Uri.EMPTY, so notifyEffects marks this entry as checked when it is asked for
     * Uri.EMPTY.
     */
    val noneEffect = Effect(context.getString(R.string.effect_none), 2001, previewUri = Uri.EMPTY)
    /**
     * Heads the mask menu built by MaskListObserver.
     */
    private val maskNoneEffect = Effect(context.getString(R.string.effect_none), 1001)
    /**
     * Heads the filter menu built by notifyColorEffectsChanged.
     */
    private val normalEffect = Effect(context.getString(R.string.effect_normal), 1000)
    /**
     * An empty transition provider turned into an Effect, which is always placed first in the
     * transition menu.
     */
    private val defaultEffectProvider = (EmptyTransitionProvider() as TransitionEffectProvider<EffectDrawable>).toEffect(context)

    /**
     * LazyThreadSafetyMode.NONE means the first access must not race. Each entry uses its icon
     * resource URI as both effectUri and previewUri, and notifyEffects matches on previewUri
     * against that URI.
     */
    private val visualEffects = lazy(LazyThreadSafetyMode.NONE) {
        val effects = effectSource.visual.map {
            val previewUri = context.buildResourceUri(it.iconRes)
            Effect(
                context.getString(it.nameRes),
                2001,
                effectUri = previewUri,
                previewUri = previewUri,
                provider = it,
                colorRes = it.colorRes
            )
        }
        listOf(noneEffect) + effects
    }

    /**
     * notifyTransitions matches entries of this list on effectUri, so defaultEffectProvider is
     * checked whenever its effectUri equals the requested one.
     */
    private val transitionEffects = lazy(LazyThreadSafetyMode.NONE) {
        listOf(defaultEffectProvider) + effectSource.transitions.map {
            it.toEffect(context)
        }
    }

    /**
     * A single observer instance is reused; observeMasks only changes its maskUri before a new
     * list arrives.
     */
    private val maskObserver = MaskListObserver()
    /**
     * Rewritten by every notifyContent call with the EditorMusicEffect items of the list being
     * published.
     */
    private val musicEffects = MutableStateFlow<List<EditorMusicEffect>>(emptyList())

    /**
     * Serialised as session musics. Entries are swapped by replaceMusicEffect and dropped by
     * removeEffectFromLists, both matching on UUID.
     */
    val audioEffects = ArrayList<TimelineEffect>()
    /**
     * Text, sticker and blur objects serialised as session objects. Filled by addCaptions,
     * addSticker and replaceSticker, and replaced wholesale by prepareHeavyEffects.
     */
    private val objectEffects = ArrayList<ObjectEffect>()
    /**
     * The visual drawables fed to playback. Entries are keyed by UUID through removeByUuid and
     * findByUuid, so each timeline item should have at most one entry.
     */
    val playbackEffects = EffectStack()

    /**
     * An in-memory session snapshot. It is copied with new params and written in notifyContent;
     * setVideoVolume changes it without writing.
     */
    var editorState = DEFAULT_EDITOR_SESSION
    /**
     * Passed to every createAddAudioButtonList call when the button placeholders are built.
     */
    var includeDefaults: Boolean = false

    /**
     * Copies the last published items, optionally strips AddAudioButtonEffect entries, and appends
     * `additional` without checking for duplicates. Example: published [A, button] with additional
     * [B] and withoutButtons = true gives [A, B]. With nothing published yet, the result is just
     * `additional`.
     */
    fun buildEffectList(
        additional: List<TimelineItem> = emptyList(),
        withoutButtons: Boolean = false
    ): List<TimelineItem> {
        val current = effectsState.value?.effects ?: emptyList()
        var list: List<TimelineItem> = current.toMutableList()
        if (withoutButtons) {
            list = list.filter { it !is AddAudioButtonEffect }
        }
        return list + additional
    }

    /**
     * Empty input publishes an empty list when fromReplaceAction is set, otherwise only the button
     * list. Non-empty input gets the buttons appended only if every item is a VisualTimedEffect
     * whose drawable type is 8. Example: [visual type 8, music] keeps no buttons, because the
     * music item's cast gives null.
     */
    fun notifyContent(effects: List<TimelineItem>, fromUser: Boolean, writeChanges: Boolean = true, fromReplaceAction: Boolean = false) {
        val finalList = if (effects.isEmpty()) {
            if (fromReplaceAction) {
                emptyList()
            } else {
                VevTimelineHelper.createAddAudioButtonList(context, includeDefaults)
            }
        } else {
            // drawable type 8 is the only type that does not need the button list
            val onlyTypeEight = effects.all {
                (it as? VisualTimedEffect)?.drawable?.type == 8
            }
            if (onlyTypeEight) {
                effects + VevTimelineHelper.createAddAudioButtonList(context, includeDefaults)
            } else {
                effects
            }
        }

        // Sets the shared helper count to the highest timelineIndex plus one. Example: indexes 0
        // and 3 give 4; an empty list gives 2.
        VevTimelineHelper.timelineCount = finalList.maxOfOrNull { it.timelineIndex + 1 } ?: 2

        // Example: a list of [music M, visual V] leaves musicEffects holding [M].
        musicEffects.value = finalList.filterIsInstance<EditorMusicEffect>()

        // The published count is the larger of the list's own timelineLength() and the helper
        // count set just above.
        val summary = TimelineSummary(
            effects = finalList,
            timelineCount = maxOf(finalList.timelineLength(), VevTimelineHelper.timelineCount),
            durationHelper = VevTimelineHelper.timeline,
            // effect types 2 and 7 are left out of the stack
            metadata = playbackEffects
                .copy()
                .withoutType(2)
                .withoutType(7)
        )
        // setValue delivers at once and requires the main thread. postValue can be called from any
        // thread but is delivered later, and several posts before delivery collapse into the last
        // one.
        if (fromUser) {
            effectsState.value = summary
        } else {
            effectsState.postValue(summary)
        }

        // The visuals written come from the filtered copy, so types 2 and 7 are never persisted.
        // Musics and objects come straight from the internal stores, so those stores must already
        // be in sync before this call.
        if (writeChanges) {
            val stack = summary.metadata.visualStack

            Log.d(TAG, "writeChanges")
            LoggerHolder.logger?.log(TAG, "writeChanges")

            editorState = editorState.copy(
                editorEffectsParams = editorState.editorEffectsParams.copy(
                    musics = audioEffects.toSerializableMusic(),
                    objects = objectEffects.toSerializableObjects(fileStorage),
                    visuals = stack.toSerializableTimedList()
                )
            )

            // Happens on every call with writeChanges; prepareHeavyEffects passes false so
            // restoring a session does not write it back.
            sessionHelper.writeSession(editorState)
        }
    }

    fun getVideoVolume(): Float {
        return editorState.editorEffectsParams.videoVolume
    }

    /**
     * fromUser picks setValue or postValue, with the same threading rule as notifyContent.
     */
    fun selectEffect(
        effect: TimelineItem?,
        fromUser: Boolean
    ) {
        Log.d(TAG, "Select effect = ${effect?.describe}")
        LoggerHolder.logger?.log(TAG, "Select effect = ${effect?.describe}")
        if (fromUser) {
            selectedEffect.value = effect
        } else {
            selectedEffect.postValue(effect)
        }
    }

    /**
     * Clears the item's UUID from all three stores but adds it to none of them. It then appends
     * the item to the published list without buttons, publishes and writes the session, and
     * selects the item.
     */
    fun setEffect(effect: TimelineItem) {
        Log.d(TAG, "Set effect = ${effect.describe}")
        LoggerHolder.logger?.log(TAG, "Set effect = ${effect.describe}")

        val effectUuid = effect.uuid.uuid
        removeEffectFromLists(effectUuid)

        // add new
        val finalList = buildEffectList(listOf(effect), true)

        notifyContent(finalList, true)

        selectEffect(effect, true)
    }

    /**
     * Only the in-memory snapshot changes; the new volume reaches disk with the next notifyContent
     * that writes changes.
     */
    fun setVideoVolume(volume: Float) {
        Log.d(TAG, "Set video volume = $volume")
        LoggerHolder.logger?.log(TAG, "Set video volume = $volume")
        editorState = editorState.copy(
            editorEffectsParams = editorState.editorEffectsParams.copy(
                videoVolume = volume
            )
        )
    }

    /**
     * Each caption runs through updateEffect with the default arguments, so each match can
     * publish, write the session and change the selection. With n captions that can be up to n
     * writes.
     */
    fun updateCaptions(captions: ArrayList<ObjectEffect.TextEffect>) {
        Log.d(TAG, "Update captions new count = ${captions.size}")
        LoggerHolder.logger?.log(TAG, "Update captions new count = ${captions.size}")
        captions.forEach {
            updateEffect(it)
        }
    }

    /**
     * Acts only when an item with the same stableUuid is already published. Otherwise replaced
     * stays false and nothing is published, though the selection still changes when fromAddAction
     * is set or the item is a blur.
     */
    fun updateEffect(
        effect: TimelineItem,
        writeChanges: Boolean = true,
        fromAddAction: Boolean = true,
        fromReplaceAction: Boolean = false
    ) {
        var replaced = false

        // Times are truncated to Int milliseconds, and the end is start plus duration. Example:
        // start 1500 and duration 2000 give 1500 to 3500. Both bounds are also passed through
        // timeline.locate to fill the placement's from and to.
        val startTime = effect.startOnTimelineMs.toInt()
        val endTime = (effect.effectDurationMs + effect.startOnTimelineMs).toInt()
        val effectPlacement = EffectPlacement(
            effect.timelineIndex,
            VevTimelineHelper.timeline.locate(startTime),
            VevTimelineHelper.timeline.locate(endTime),
            startTime.toLong(),
            endTime.toLong(),
            startTime,
            endTime,
            null
        )

        // Maps over the whole published list, buttons included. A matched item is replaced by
        // `effect` itself; newEffect only feeds the playback stack.
        val finalList = buildEffectList().map {
            if (it.stableUuid == effect.stableUuid) {
                // The internal stores are synced first, so the session written later by
                // notifyContent holds the new values.
                if (effect is ObjectEffect) {
                    replaceObjectEffect(effect)
                }

                if (effect is EditorMusicEffect) {
                    replaceMusicEffect(effect)
                }

                if (effect is ObjectEffect.TextEffect) {
                    saveTextBitmap(effect.uuid, effect.bitmap)
                }

                // A blur is always rebuilt from scratch. Other items reuse their existing playback
                // entry only if one is found by stable UUID.
                val newEffect = if (effect is ObjectEffect.BlurEffect) {
                    toBlurVisualEffect(effect, VevTimelineHelper.timeline)
                } else {
                    val activeEffect = playbackEffects.findByUuid(effect.stableUuid.uuid)
                    if (activeEffect != null) {
                        // Retimes the found entry in place. Text and stickers then get a freshly
                        // built drawable from their current coordinates, and that drawable
                        // replaces the retimed entry at the push below.
                        activeEffect.setStartTime(effectPlacement.from, startTime)
                        activeEffect.setEndTime(effectPlacement.to, endTime)

                        if (effect is ObjectEffect.TextEffect) {
                            // RectParams is filled from the text's coordinates. The static bitmap
                            // drawable is rebuilt from the current bitmap, so an edited caption
                            // image reaches playback.
                            val params = RectParams()
                            BoxCorners.setCorners(
                                params,
                                effect.getCoordinatesParams().x,
                                effect.getCoordinatesParams().y,
                                effect.getCoordinatesParams().width,
                                effect.getCoordinatesParams().height,
                                effect.getCoordinatesParams().scale,
                                effect.getCoordinatesParams().rotation,
                                Matrix()
                            )
                            VisualTimedEffect(
                                EffectRegistry.createStaticBitmapEffect(
                                    uuid = effect.uuid.uuid,
                                    bitmap = effect.bitmap,
                                    params = params
                                ),
                                effectPlacement.from,
                                startTime,
                                effectPlacement.to,
                                endTime,
                                v2Uuid = effect.stableUuid
                            )
                        } else if (effect is ObjectEffect.StickerEffect) {
                            // Same as the text branch, but the drawable is a GIF built from the
                            // sticker's stored uri.
                            val params = RectParams()
                            BoxCorners.setCorners(
                                params,
                                effect.getCoordinatesParams().x,
                                effect.getCoordinatesParams().y,
                                effect.getCoordinatesParams().width,
                                effect.getCoordinatesParams().height,
                                effect.getCoordinatesParams().scale,
                                effect.getCoordinatesParams().rotation,
                                Matrix()
                            )
                            VisualTimedEffect(
                                EffectRegistry.createGifEffect(
                                    uuid = effect.uuid.uuid,
                                    uri = effect.uri,
                                    params = params
                                ),
                                effectPlacement.from,
                                startTime,
                                effectPlacement.to,
                                endTime,
                                v2Uuid = effect.stableUuid
                            )
                        } else {
                            effect
                        }
                    } else {
                        // With no playback entry, the item itself is used, and it reaches the
                        // stack only if it is a VisualTimedEffect.
                        effect
                    }
                }

                if (newEffect is VisualTimedEffect) {
                    // replace = true removes the old entry with the same stable UUID first, so
                    // each item keeps one playback entry.
                    addPlaybackEffect(newEffect, replace = true)
                }

                replaced = true
                effect
            } else {
                it
            }
        }

        Log.d(TAG, "Update effect result = $replaced, = ${effect.describe}")
        LoggerHolder.logger?.log(TAG, "Update effect result = $replaced, = ${effect.describe}")

        if (replaced) {
            // Published with setValue only for replace actions and blurs; all other updates go
            // through postValue.
            notifyContent(finalList, fromReplaceAction || effect is ObjectEffect.BlurEffect, writeChanges)
        }

        if (fromAddAction || effect is ObjectEffect.BlurEffect) {
            // Object items are selected via postValue and all others via setValue.
            selectEffect(effect, effect !is ObjectEffect)
        }
    }

    /**
     * Matches either on the item's UUID or on its stable UUID against the stored uuid. No match is
     * a no-op and does not append.
     */
    private fun replaceMusicEffect(effect: EditorMusicEffect) {
        val index = audioEffects.indexOfFirst { effect.uuid.uuid == it.uuid.uuid || effect.stableUuid == it.uuid }
        if (index >= 0) {
            audioEffects[index] = effect
        }
    }

    private fun replaceObjectEffect(effect: ObjectEffect) {
        // The same matching rule as replaceMusicEffect, applied to the object store. Note that the
        // first test compares whole ParcelUuid values here.
        val index = objectEffects.indexOfFirst { effect.uuid == it.uuid || effect.stableUuid == it.uuid }
        if (index >= 0) {
            objectEffects[index] = effect
        }
    }

    /**
     * For each caption it builds RectParams from the caption's coordinates, then a static bitmap
     * drawable. It wraps that drawable at the caption's start and duration, pushes it to playback,
     * saves the bitmap and stores the object. Adding the same caption twice leaves two entries.
     */
    fun addCaptions(captions: List<ObjectEffect.TextEffect>) {
        Log.d(TAG, "Add captions count = ${captions.size}")
        LoggerHolder.logger?.log(TAG, "Add captions count = ${captions.size}")

        captions.forEach {
            val params = RectParams().apply {
                BoxCorners.setCorners(
                    this,
                    it.getCoordinatesParams().x,
                    it.getCoordinatesParams().y,
                    it.getCoordinatesParams().width,
                    it.getCoordinatesParams().height,
                    it.getCoordinatesParams().scale,
                    it.getCoordinatesParams().rotation,
                    Matrix()
                )
            }
            val textEffect = VevTimelineHelper.createTimelineEffect(
                effect = EffectRegistry.createStaticBitmapEffect(
                    uuid = it.uuid.uuid,
                    bitmap = it.bitmap,
                    params = params
                ),
                start = it.startOnTimelineMs.toInt(),
                duration = it.effectDurationMs.toInt(),
                id = null
            )

            // replace = false, so an existing playback entry with the same UUID is kept alongside
            // the new one.
            addPlaybackEffect(textEffect, replace = false)

            saveTextBitmap(it.uuid, it.bitmap)

            objectEffects.add(it)
        }

        // Published once the player's and the object lists hold the captions, so the session
        // written with them keeps them.
        val finalList = buildEffectList(captions, true)
        // fromUser = false publishes via postValue, so this can be called off the main thread. The
        // session is still written right away.
        notifyContent(finalList, false)
    }

    /**
     * Pushes the effect to playback without replacing anything. If no published item is attached
     * to the timeline, the new list is the full published list, buttons included, plus the effect.
     * Otherwise only the attached items plus the effect remain, and unattached items drop out of
     * the summary. Finally the item matching toDelete by stable UUID is removed; a null toDelete
     * removes nothing.
     */
    fun addCheckableEffect(checkable: TimedEffect<*>, toDelete: TimelineItem?) {
        addPlaybackEffect(checkable, false)

        val attachedEffects = buildEffectList(withoutButtons = true).filter { it.attachToTimeline }
        val withNewEffect = if (attachedEffects.isEmpty()) {
            buildEffectList() + checkable
        } else {
            attachedEffects + checkable
        }
        val finalList = withNewEffect.filter { it.stableUuid != toDelete?.stableUuid }
        notifyContent(finalList, true)
    }

    /**
     * With replace set, the entry for the stable UUID is removed even when the new drawable is not
     * visual. Only VisualTimedEffect instances are pushed, so a non-visual TimedEffect can be
     * removed without being re-added.
     */
    fun addPlaybackEffect(drawable: TimedEffect<*>, replace: Boolean) {
        if (replace) {
            playbackEffects.removeByUuid(drawable.stableUuid.uuid)
        }

        if (drawable is VisualTimedEffect) {
            playbackEffects.visualStack.push(drawable)
        }
    }

    /**
     * Fails early, returning null, when the GIF cannot be saved; nothing has been changed in any
     * store at that point. A random UUID names both the saved file and the new sticker.
     */
    suspend fun addSticker(
        placement: EffectPlacement,
        params: StickerEffectParams,
        size: Size
    ): ObjectEffect.StickerEffect? {
        Log.d(TAG, "Add sticker effect = ${params.title}")
        LoggerHolder.logger?.log(TAG, "Add sticker effect = ${params.title}")

        // Coordinates come from the sticker's pixel size and the video size, and they feed both
        // the stored object and the playback RectParams.
        val coordinatesParams = createCoordinatesParams(
            width = params.width,
            height = params.height,
            videoSize = size
        )

        val effectParams = RectParams()

        val uuid = UUID.randomUUID()
        val gifUri = saveGif(uuid.toString(), params.stickerBuffer)
        if (gifUri == null) {
            val errorMsg = "Cannot save gif with $uuid"
            Log.w(TAG, errorMsg)
            LoggerHolder.logger?.log(TAG, errorMsg)
            return null
        }

        val effect = EffectRegistry.createGifEffect(uuid, gifUri, effectParams)

        val startTime = placement.effectStart
        // The duration is the span of the placement. Example: effectStart 2000 and effectEnd 5000
        // give 3000.
        val duration = placement.effectEnd - placement.effectStart
        val gifEffect = ObjectEffect.StickerEffect(
            uuid = ParcelUuid(uuid),
            startOnTimelineMs = startTime.toLong(),
            effectDurationMs = duration.toLong(),
            timelineIndex = placement.index,
            params = coordinatesParams,
            uri = gifUri,
            title = params.title,
            hiResUrl = params.hiResUrl
        )
        objectEffects.add(gifEffect)

        // effectParams was passed to createGifEffect above and only gets its corners set here,
        // after the object is already stored.
        BoxCorners.setCorners(
            effectParams,
            coordinatesParams.x,
            coordinatesParams.y,
            coordinatesParams.width,
            coordinatesParams.height,
            coordinatesParams.scale,
            coordinatesParams.rotation,
            Matrix()
        )
        val timedEffect = VevTimelineHelper.createTimelineEffect(
            effect = effect,
            start = startTime,
            duration = duration,
            id = null
        )
        addPlaybackEffect(timedEffect, replace = false)

        // add new
        val finalList = buildEffectList(listOf(gifEffect), true)
        // The list goes out via postValue while the selection below uses setValue, so selection
        // observers can see the sticker before the summary holds it.
        notifyContent(finalList, false)

        selectEffect(gifEffect, true)

        // Started only after the low-resolution sticker is stored and published, with the new
        // UUID, the high-resolution URL, this manager and the saved uri.
        HighResStickerLoader(ParcelUuid(uuid), params.hiResUrl, this@EffectsManager, gifUri).loadHighResolutionSticker()

        return gifEffect
    }

    /**
     * Reads metadata for playUri and measures the time taken with elapsedRealtime. A null result
     * stays null, while a non-null result of another type makes the cast throw.
     */
    suspend fun appendSoundWave(effect: EditorMusicEffect): EditorMusicEffect {
        val start = SystemClock.elapsedRealtime()
        val metadata = audioProcessor.readMetadata(effect.playUri)
        val resultEffect = effect.copy(waveData = metadata as SoundRawData?)
        val duration1 = SystemClock.elapsedRealtime() - start
        val logMsg = "appendSoundWave time = $duration1"
        Log.d(TAG, logMsg)
        LoggerHolder.logger?.log(TAG, logMsg)
        return resultEffect
    }

    /**
     * Deleted UUIDs are removed from the published list (buttons excluded) and from all three
     * stores. Updates replace items whose uuid matches. The result is compacted and published with
     * a session write.
     */
    fun mergeEffects(mergeParams: VevTimelineHelper.EffectChangesResult) {
        val removedUuids = mergeParams.delete
        var currentList = buildEffectList(withoutButtons = true).filter {
            it.stableUuid !in removedUuids
        }

        removedUuids.map { it.uuid }.forEach { removeEffectFromLists(it) }

        val newList = mergeParams.update
        if (newList.isNotEmpty()) {
            // Example: 5 updates against 3 current items skips every update, but the deletions
            // still apply. Updates whose uuid is not in the list are ignored silently.
            if (newList.size > currentList.size) {
                val errorMsg = "Cannot merge effects: new list is bigger than current!"
                Log.w("VEV2Processor", errorMsg)
                LoggerHolder.logger?.log("VEV2Processor", errorMsg)
            } else {
                currentList = currentList.map { effect ->
                    val changedEffect = newList.firstOrNull { it.uuid == effect.uuid }
                    changedEffect ?: effect
                }
            }
        }

        notifyContent(ArrayList(currentList).compactTimeline(), true)
    }

    fun containsCaptions(): Boolean {
        // Scans the full published list, buttons included.
        val result = buildEffectList().any { it.isStyledCaption() }
        Log.d(TAG, "Contains captions = $result")
        LoggerHolder.logger?.log(TAG, "Contains captions = $result")
        return result
    }

    /**
     * Only VisualTimedEffect items are compared. It returns null and logs a warning when none
     * matches; the menu methods use the result as their extra.
     */
    fun findEffectByUri(uri: Uri): TimelineItem? {
        val effect = buildEffectList().firstOrNull {
            (it as? VisualTimedEffect)?.uri == uri
        }
        if (effect == null) {
            val errorMsg = "Cannot find visual effect by uri = $uri"
            Log.w(TAG, errorMsg)
            LoggerHolder.logger?.log(TAG, errorMsg)
        }
        return effect
    }

    fun getSelectedEffect(): TimelineItem? = selectedEffect.value

    /**
     * Sorts titles with LocalFirstComparator, reorders the list by that title order, puts
     * maskNoneEffect first, and publishes against the current maskUri.
     */
    private inner class MaskListObserver : Observer<List<Effect>> {
        var maskUri: Uri = Uri.EMPTY

        override fun onChanged(value: List<Effect>) {
            val menuItemsEffectsNone = maskNoneEffect
            val sortedTitles = value.sortedWith(LocalFirstComparator<Effect>()).map { it.title }
            val maskEffects = listOf(menuItemsEffectsNone) + value.sortWithOrder(sortedTitles) { it.title }

            notifyMasks(maskUri, maskEffects)
        }

    }

    /**
     * The first call registers the observer forever, and LiveData then delivers any value it
     * already holds. Later calls find observers present and reuse whatever effects menuItems
     * currently holds, whichever menu filled it.
     */
    fun observeMasks(maskUri: Uri) {
        maskObserver.maskUri = maskUri

        val maskEffectsData = arEffectSource.effectsData
        if (!maskEffectsData.hasObservers()) {
            maskEffectsData.observeForever(maskObserver)
        } else {
            // reuse the effects already shown in the menu
            val maskEffects = menuItems.value?.effects?.map { it.effect } ?: emptyList()
            notifyMasks(maskUri, maskEffects)
        }
    }

    /**
     * Marks the entry matching maskUri as checked, and attaches the timeline visual item with that
     * uri, or null.
     */
    private fun notifyMasks(maskUri: Uri, maskEffects: List<Effect>) {
        menuItems.value = CheckableEffectsBundle(
            effects = maskUri.markChecked(maskEffects),
            name = context.getString(R.string.menu_item_masks),
            extra = findEffectByUri(maskUri)
        )
    }

    /**
     * AR entries whose uri fails to parse fall back to Uri.EMPTY and are dropped. If the AR
     * LiveData has no value, the menu holds only normalEffect.
     */
    fun notifyColorEffectsChanged(effectUri: Uri) {
        Log.d(TAG, "notifyColorEffectsChanges checked = $effectUri")
        LoggerHolder.logger?.log(TAG, "notifyColorEffectsChanges checked = $effectUri")

        val effects = arEffectSource.checkableEffectsLiveData.value?.mapNotNull {
            val uri = runCatching { it.arEffect.uri.toUri() }.getOrDefault(Uri.EMPTY)
            if (uri != Uri.EMPTY) {
                Effect(
                    it.arEffect.name,
                    it.arEffect.typeId,
                    path = it.arEffect.uri,
                    effectUri = uri,
                    previewUri = it.arEffect.preview?.toUri()
                )
            } else {
                null
            }
        } ?: emptyList()
        val defaultEffects = listOf(normalEffect) + effects

        menuItems.value = CheckableEffectsBundle(
            effects = effectUri.markChecked(defaultEffects),
            name = context.getString(R.string.menu_item_filter),
            extra = findEffectByUri(effectUri)
        )
    }

    /**
     * Matches on previewUri, which equals effectUri for every entry except noneEffect.
     */
    fun notifyEffects(effectUri: Uri) {
        menuItems.value = CheckableEffectsBundle(
            effects = markCheckedBy(visualEffects.value) { it.previewUri == effectUri },
            name = context.getString(R.string.menu_item_effects),
            extra = findEffectByUri(effectUri)
        )
    }

    /**
     * Matches on effectUri, and always attaches no timeline item.
     */
    fun notifyTransitions(transitionUri: Uri) {
        menuItems.value = CheckableEffectsBundle(
            effects = markCheckedBy(transitionEffects.value) { it.effectUri == transitionUri },
            name = context.getString(R.string.menu_item_transitions),
            extra = null
        )
    }

    /**
     * Runs on the caller's dispatcher and switches to Main only where LiveData is set. Saved
     * objects are restored into the stores and playback first, then published without writing;
     * then music waveforms are added; then AR data is prepared.
     */
    suspend fun prepareHeavyEffects(effects: List<TimelineItem>, playerResolution: Size) {
        Log.d(TAG, "Prepare heavy effects")
        LoggerHolder.logger?.log(TAG, "Prepare heavy effects")

        // Text bitmaps are loaded from their saved uri, and blurs are rebuilt for the player
        // resolution. mapNotNull drops any branch that yields null.
        val restoredEffects = editorState.editorEffectsParams.objects.mapNotNull { item ->
            when (item) {
                is SerializableObjectEffect.SerializableTextEffect -> ObjectEffect.TextEffect(
                    stableUuid = item.uuid,
                    startOnTimelineMs2 = item.startOnTimelineMs,
                    effectDurationMs2 = item.effectDurationMs,
                    timelineIndex2 = item.timelineIndex,
                    coordinatesParams2 = item.coordinatesParams,
                    creationTimestampMs2 = item.creationTimestampMs,
                    appearanceParams = item.appearanceParams,
                    bitmap = sessionHelper.loadBitmap(item.bitmapUri)
                )

                is SerializableObjectEffect.SerializableStickerEffect -> ObjectEffect.StickerEffect(
                    timelineIndex3 = item.timelineIndex,
                    startOnTimelineMs3 = item.startOnTimelineMs,
                    effectDurationMs3 = item.effectDurationMs,
                    creationTimestampMs3 = item.creationTimestampMs,
                    uri = item.uri,
                    stableUuid = item.uuid,
                    coordinatesParams3 = item.coordinatesParams,
                    title = item.title,
                    hiResUrl = item.hiResUrl,
                    isHiRes = item.isHiRes
                )

                is SerializableObjectEffect.SerializableBlurEffect -> item.createBlurEffect(playerResolution)
            }
        }
        // The whole object store is replaced, so objects added before the restore are dropped.
        objectEffects.replaceContents(restoredEffects)

        if (restoredEffects.isNotEmpty()) {
            // Text drawables get a fresh random UUID, while the timeline entry carries the stable
            // UUID as its id. replace = true drops any entry already pushed for that id.
            objectEffects.forEach {
                val timedEffect = when (it) {
                    is ObjectEffect.StickerEffect -> VevTimelineHelper.createTimelineEffect(
                        effect = EffectRegistry.createGifEffect(it.uuid.uuid, it.uri, it.toRectParams()),
                        start = it.startOnTimelineMs.toInt(),
                        duration = it.effectDurationMs.toInt(),
                        id = it.stableUuid
                    )
                    is ObjectEffect.TextEffect -> VevTimelineHelper.createTimelineEffect(
                        effect = EffectRegistry.createStaticBitmapEffect(UUID.randomUUID(), it.bitmap, it.toRectParams()),
                        start = it.startOnTimelineMs.toInt(),
                        duration = it.effectDurationMs.toInt(),
                        id = it.stableUuid
                    )
                    is ObjectEffect.BlurEffect -> toBlurVisualEffect(it, VevTimelineHelper.timeline)
                    else -> null
                }
                if (timedEffect != null) {
                    addPlaybackEffect(timedEffect, true)
                }
            }

            withContext(Dispatchers.Main) {
                // notifyContent with fromUser = true calls setValue, hence the switch to Main.
                notifyContent(buildEffectList(restoredEffects, true), true, writeChanges = false)
            }
        }

        // Only music items in the passed list are processed. updateEffect changes them only if the
        // published list already holds their stable UUID, and fromReplaceAction makes it publish
        // via setValue.
        effects.filterIsInstance<EditorMusicEffect>().forEach {
            val newEffect = appendSoundWave(it)
            withContext(Dispatchers.Main) {
                updateEffect(newEffect, writeChanges = false, fromAddAction = false, fromReplaceAction = true)
            }
        }

        // AR effects are restored only after objects and music, on main: their source observes
        // LiveData.
        withContext(Dispatchers.Main) { arEffectSource.prepareData() }
    }

    /**
     * Splits the list without buttons into captions and the rest, removes each caption from the
     * stores, and publishes the rest with a write. If nothing is left, the button list is shown.
     * The caption files are cleared afterwards.
     */
    fun removeCaptions() {
        Log.d(TAG, "Remove captions")
        LoggerHolder.logger?.log(TAG, "Remove captions")

        val currentList = buildEffectList(withoutButtons = true)
        val captions = currentList.filter { it.isStyledCaption() }
        val noCaptions = currentList.filter { !it.isStyledCaption() }
        captions.map { it.uuid.uuid }.forEach { removeEffectFromLists(it) }

        notifyContent(noCaptions, true)

        Log.d(TAG, "Clear last caption files")
        LoggerHolder.logger?.log(TAG, "Clear last caption files")
        sessionHelper.clearFiles(CaptionAudioFileFilter)
    }

    /**
     * The list is compacted after the item is removed, which can change the remaining items. Each
     * one is therefore pushed back into playback or swapped into its store, keeping the session in
     * sync.
     */
    fun deleteEffect(effect: TimelineItem, fromReplaceAction: Boolean) {
        Log.d(TAG, "Delete effect = ${effect.describe}, fromReplace = $fromReplaceAction")
        LoggerHolder.logger?.log(TAG, "Delete effect = ${effect.describe}, fromReplace = $fromReplaceAction")
        val stableUuid = effect.stableUuid
        val newList = buildEffectList().filter {
            it.stableUuid != stableUuid
        }.let { ArrayList(it) }.compactTimeline()

        removeEffectFromLists(stableUuid.uuid)

        newList.forEach {
            when (it) {
                is TimedEffect<*> -> addPlaybackEffect(it, replace = true)
                is EditorMusicEffect -> replaceMusicEffect(it)
                is ObjectEffect.TextEffect,
                is ObjectEffect.StickerEffect,
                is ObjectEffect.BlurEffect -> replaceObjectEffect(it as ObjectEffect)
            }
        }

        val selected = getSelectedEffect()
        // The selection is cleared only when it pointed at the deleted item.
        if (selected?.stableUuid == stableUuid) {
            selectEffect(null, true)
        }

        notifyContent(newList, true, fromReplaceAction = fromReplaceAction)
    }

    /**
     * Removes only the first matching entry in each of the two lists; the playback stack is
     * cleared through removeByUuid.
     */
    fun removeEffectFromLists(uuid: UUID) {
        Log.d(TAG, "Remove effect from internal lists by = $uuid")
        LoggerHolder.logger?.log(TAG, "Remove effect from internal lists by = $uuid")
        playbackEffects.removeByUuid(uuid)

        val audioIndex = audioEffects.indexOfFirst { it.uuid.uuid == uuid }
        if (audioIndex >= 0) {
            audioEffects.removeAt(audioIndex)
        }

        val effectIndex = objectEffects.indexOfFirst { it.uuid.uuid == uuid }
        if (effectIndex >= 0) {
            objectEffects.removeAt(effectIndex)
        }
    }

    /**
     * A null selection makes this a no-op that returns null; otherwise it returns the deleted
     * item.
     */
    fun removeSelectedEffect(fromReplaceAction: Boolean): TimelineItem? {
        val selectedEffect = getSelectedEffect()

        val effect = selectedEffect

        if (effect != null) {
            deleteEffect(effect, fromReplaceAction)
            selectEffect(null, true)
        }
        return effect
    }

    /**
     * Needs a selected sticker. The replacement keeps the old position, scale, rotation and start,
     * takes its width and height from params, gets a new stable UUID, and is marked not
     * high-resolution.
     */
    suspend fun replaceSticker(params: StickerEffectParams, duration: Int): ObjectEffect.StickerEffect? {
        Log.d(TAG, "replaceGif = ${params.title}")
        LoggerHolder.logger?.log(TAG, "replaceGif = ${params.title}")
        val currentEffectToReplace = getSelectedEffect() as? ObjectEffect.StickerEffect
        if (currentEffectToReplace == null) {
            val errorMsg = "Cannot replace gif: git not selected!"
            Log.w(TAG, errorMsg)
            LoggerHolder.logger?.log(TAG, errorMsg)
            return null
        }

        val uuid = UUID.randomUUID()
        val newGifFile = saveGif(uuid.toString(), params.stickerBuffer)
        if (newGifFile == null) {
            val errorMsg = "Cannot save gif = ${params.title}"
            Log.w(TAG, errorMsg)
            LoggerHolder.logger?.log(TAG, errorMsg)
            return null
        }

        val effectParams = RectParams().apply {
            BoxCorners.setCorners(
                this,
                currentEffectToReplace.getCoordinatesParams().x,
                currentEffectToReplace.getCoordinatesParams().y,
                params.width.toFloat(),
                params.height.toFloat(),
                currentEffectToReplace.getCoordinatesParams().scale,
                currentEffectToReplace.getCoordinatesParams().rotation,
                Matrix()
            )
        }

        val effect = EffectRegistry.createGifEffect(uuid, newGifFile, effectParams)
        val gifEffect = currentEffectToReplace.copy(
            stableUuid = ParcelUuid(uuid),
            coordinatesParams3 = currentEffectToReplace.getCoordinatesParams().copy(
                width = params.width.toFloat(),
                height = params.height.toFloat()
            ),
            uri = newGifFile,
            isHiRes = false,
            title = params.title,
            hiResUrl = params.hiResUrl
        )

        val currentEffectUuid = currentEffectToReplace.stableUuid
        // Drops the old sticker's object entry and playback drawable before the new ones are
        // added.
        removeEffectFromLists(currentEffectUuid.uuid)
        objectEffects.add(gifEffect)

        val timedEffect = VevTimelineHelper.createTimelineEffect(
            effect = effect,
            start = currentEffectToReplace.startOnTimelineMs.toInt(),
            duration = duration,
            id = null
        )
        addPlaybackEffect(timedEffect, false)

        // The old item is filtered out of the published list by UUID, and the new sticker is
        // appended last.
        val finalList = buildEffectList(withoutButtons = true).filter {
            it.stableUuid.uuid != currentEffectUuid.uuid
        } + gifEffect

        // add new
        notifyContent(finalList, false)

        selectEffect(gifEffect, true)

        HighResStickerLoader(ParcelUuid(uuid), params.hiResUrl, this@EffectsManager, newGifFile).loadHighResolutionSticker()

        return gifEffect
    }

    /**
     * Returns null when storage fails, and both sticker paths then abort without changing state.
     */
    fun saveGif(name: String, buffer: ByteBuffer): Uri? {
        Log.d(TAG, "Save gif = $name")
        LoggerHolder.logger?.log(TAG, "Save gif = $name")
        return fileStorage.saveGif(name, buffer)
    }

    /**
     * The bitmap is stored as WEBP under the ParcelUuid string, which gives it the same name as
     * its caption.
     */
    fun saveTextBitmap(uuid: ParcelUuid, bitmap: Bitmap) {
        Log.d(TAG, "Save text bitmap = $uuid, overwrite = true")
        LoggerHolder.logger?.log(TAG, "Save text bitmap = $uuid, overwrite = true")
        fileStorage.saveBitmap(uuid.toString(), bitmap, Bitmap.CompressFormat.WEBP, false)
    }
}

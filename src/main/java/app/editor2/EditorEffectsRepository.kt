/*
 * Keeps the editor's effect state in memory: an EffectStack with visual, speed and autocut stacks,
 * a list of timeline (music) effects, a list of object effects, and two float values seeded from
 * the session. Mutating calls push changes to two callback sets: effect listeners get a copy of
 * the EffectStack from notifyEffectsChanged, and list listeners get the live music list. Whenever
 * speed effects are added or removed, the music list is rebuilt through withSpeedEffects, so music
 * timing follows the speed stack. The floats use -1 to mean not loaded; prepare fills them from
 * the session, and undo clears them back to -1.
 */
package app.editor2

import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelUuid
import android.util.Log
import app.effects.model.EffectStack
import app.effects.model.SpeedTimedEffect
import app.effects.model.TimedEffect
import app.effects.model.VisualTimedEffect
import app.network.MediaFileStore
import app.util2.withSpeedEffects
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import effects.TimelineEffect
import logging.LoggerHolder
import java.nio.ByteBuffer
import java.util.Stack
import java.util.UUID

class EditorEffectsRepository internal constructor(
    private val sessionStore: EditorSession,
    private val gifStorage: MediaFileStore,
): EditorController {

    /**
     * Sets, so registering the same lambda twice keeps one entry and it is called once per change.
     */
    private val effectCallbacks = mutableSetOf<(EffectStack) -> Unit>()
    private val listCallbacks = mutableSetOf<(List<TimelineEffect>) -> Unit>()
    private val effectsState = EffectStack()
    private val musicEffects = mutableListOf<TimelineEffect>()
    private val objectEffects = mutableListOf<ObjectEffect>()
    private var hasStoredEffects = false
    /**
     * initialValueA and initialValueB hold -1 until prepare or a setter fills them; prepare
     * overwrites only a value that is still -1.
     */
    private var initialValueA = -1f
    private var initialValueB = -1f
    /**
     * True if any speed effect exists or any visual drawable has type 0, 1, 2, 4, 7 or 10.
     */
    override fun isMuted() = isPaused() || hasSpeedEffects() || isInitialized() || hasVisualEffect() || isDirty()
    /**
     * Listeners are notified only when effectsState.removeFirstUntyped reports true, and that
     * result is returned.
     */
    override fun isLooping() = if (effectsState.removeFirstUntyped()) {
        notifyEffectsChanged()
        true
    } else {
        false
    }
    override fun isPaused() = effectsState.visualStack.any {
        it.drawable.type == 0
    }
    override fun setOnStateChanged(callback: (EffectStack) -> Unit) {
        effectCallbacks += callback
    }
    /**
     * Builds a new Stack of the speed effects with drawable type 3; the speed stack itself is not
     * changed.
     */
    override fun getEffectStack() = effectsState.speedStack.filterType(3)
    /**
     * Removes the uuid from the effect stack first, then the music list, then the object list,
     * stopping at the first match. The type is read before removeByUuid because the effect can no
     * longer be found afterwards. A speed removal rebuilds the music list, and an object removal
     * notifies nobody.
     */
    override fun hasEffect(uuid: UUID): Boolean {
        val effect = effectsState.findByUuid(uuid)
        val simpleType = effect is SpeedTimedEffect
        var result = true
        if (effectsState.removeByUuid(uuid)) {
            if (simpleType) {
                syncMusicEffects()
            }
            notifyEffectsChanged()
        } else {
            val musicIndex = musicEffects.indexOfFirst { element -> element.uuid.uuid == uuid }
            if (musicIndex >= 0) {
                musicEffects.removeAt(musicIndex)
                // A music match notifies list listeners and returns here without logging.
                notifyListeners(musicEffects, listCallbacks)
                return true
            }
            val objectIndex = objectEffects.indexOfFirst { element -> element.uuid.uuid == uuid }
            if (objectIndex >= 0) {
                objectEffects.removeAt(objectIndex)
            } else {
                result = false
            }
        }
        logDebug("Remove effect = $uuid, result = $result")
        return result
    }
    override fun removeEffect(effect: TimedEffect<*>): Boolean {
        logDebug("Update effect = $effect")
        // The effect is taken out of its stack and pushed again if it was attached
        val effectIsAttached = effectsState.run {
            // Because of ||, the speed stack is searched only when no visual entry was removed.
            visualStack.removeAll(EffectTypeMatcher(effect)) || speedStack.removeAll { element -> element.drawableUuid == effect.drawableUuid }
        }
        // Re-adding goes through addEffect, so the effect lands on top of its stack and listeners
        // are notified; an unattached effect changes nothing and returns false.
        if (effectIsAttached) {
            addEffect(effect)
        }
        return effectIsAttached
    }
    override fun writeFile(
        fileName: String,
        fileData: ByteBuffer
    ): Uri? {
        logDebug("Save gif = $fileName")
        return gifStorage.saveGif(fileName, fileData)
    }
    override fun isExporting() = effectsState.visualStack.any {
        it.drawable.type == 6
    }
    /**
     * Matching uuid replaces the entry in place and keeps its position; otherwise the effect is
     * appended. List listeners are called either way.
     */
    override fun addClip(effect: TimelineEffect) {
        logDebug("addMusicEffect = $effect")
        val index = musicEffects.indexOfFirst { element -> element.uuid == effect.uuid }
        if (index >= 0) {
            musicEffects[index] = effect
        } else {
            musicEffects += effect
        }
        notifyListeners(musicEffects, listCallbacks)
    }
    override fun hasAudio() = effectsState.visualStack.any {
        it.drawable.type == 10
    }
    override fun hasSpeedEffects() = effectsState.speedStack.isNotEmpty()
    override fun isInitialized() = effectsState.visualStack.any {
        it.drawable.type == 1
    }
    /**
     * Unregisters the callback from the effect listeners.
     */
    override fun setOnUpdate(callback: (EffectStack) -> Unit) {
        effectCallbacks -= callback
    }
    override fun isDirty() = effectsState.visualStack.any {
        it.drawable.type == 4
    }
    /**
     * List listeners receive musicEffects itself, so later changes to it are visible to anyone who
     * kept the reference.
     */
    override fun setClips(value: List<TimelineEffect>) {
        musicEffects.clear()
        musicEffects += value
        notifyListeners(musicEffects, listCallbacks)
    }
    override fun getUndoStack() = effectsState.visualStack.filterType(
        4
    )
    /**
     * List listeners get the emptied list through setClips, then effect listeners get a copy of
     * the cleared stack; the autocut stack is left as it is.
     */
    override fun reset() {
        effectsState.run {
            visualStack.clear()
            speedStack.clear()
        }
        setClips(emptyList())
        musicEffects.clear()
        objectEffects.clear()
        notifyEffectsChanged()
    }
    override fun getItems() = musicEffects
    override fun hasChanges() = effectsState.visualStack.any {
        it.drawable.type == 7
    }
    override fun getTimeline() = sessionStore.getCaptionsLanguage()
    /**
     * getPosition and setSpeed share initialValueA, which prepare and undo also write.
     */
    override fun getPosition() = initialValueA
    override fun setSpeed(value: Float) {
        initialValueA = value
    }
    override fun release() {
        effectsState.autocutStack.clear()
    }
    override fun isPlaying() = effectsState.autocutStack.isNotEmpty()
    /**
     * Replaces the autocut stack's contents without notifying any listener.
     */
    override fun setEffects(autocutEffects: List<VisualTimedEffect>) = effectsState.run {
        autocutStack.clear()
        autocutStack += autocutEffects
    }
    /**
     * Unregisters the callback from the list listeners.
     */
    override fun setOnClipsChanged(callback: (List<TimelineEffect>) -> Unit) {
        listCallbacks -= callback
    }
    /**
     * Also true while either value is still -1, since -1 differs from 1.
     */
    override fun isSupported() = initialValueA != 1f || initialValueB != 1f
    override fun saveThumbnail(
        uuid: ParcelUuid,
        bitmap: Bitmap
    ): Uri? {
        logDebug("Save text bitmap = $uuid, overwrite = true")
        // The uuid's string form is the file name and the bitmap is written as WEBP.
        return gifStorage.saveBitmap(uuid.toString(), bitmap, Bitmap.CompressFormat.WEBP, false)
    }
    /**
     * Values set through setSpeed or setVolume before prepare are kept, because only -1 values are
     * replaced; after undo the next prepare reloads both. hasStoredEffects is recomputed on every
     * call.
     */
    override fun prepare() {
        val editorEffects = sessionStore.getEditorEffects()
        if (initialValueA == -1f) {
            initialValueA = editorEffects.videoVolume
        }
        if (initialValueB == -1f) {
            initialValueB = editorEffects.additionalSourceVolume
        }
        hasStoredEffects = editorEffects.autocut.effects.isNotEmpty()
    }
    override fun addEffect(effect: TimedEffect<*>) {
        logDebug("Add typed effect = $effect")
        val type = effect.drawable.type

        effectsState.run {
            // A drawable of type 0 first runs removeFirstUntyped on the stack before being pushed.
            if (type == 0) {
                removeFirstUntyped()
            }
            // An effect that is neither speed nor visual is not stored, but listeners are still
            // notified.
            if (effect is SpeedTimedEffect) {
                speedStack.push(effect)
                syncMusicEffects()
            } else if (effect is VisualTimedEffect) {
                visualStack.push(effect)
            }
        }
        notifyEffectsChanged()
    }
    override fun getRedoStack() = effectsState.visualStack.filterType(
        1
    )
    /**
     * Removes every music entry with this ParcelUuid, notifying list listeners only when at least
     * one was removed.
     */
    override fun containsUuid(uuid: ParcelUuid): Boolean {
        val contains = musicEffects.removeAll { element -> element.uuid == uuid }
        if (contains) {
            notifyListeners(musicEffects, listCallbacks)
        }
        return contains
    }
    override fun setVolume(value: Float) {
        initialValueB = value
    }
    override fun undo() {
        initialValueA = -1f
        initialValueB = -1f
    }
    /**
     * Groups visual effects by type in the order 7, 2, 6, 10, each group keeping its stack order,
     * so type 10 entries end up on top.
     */
    override fun getHistory(): Stack<TimedEffect<*>> =
        Stack<TimedEffect<*>>().apply {
            effectsState.visualStack.run {
                addAll(filterType(7))
                addAll(filterType(2))
                addAll(filterType(6))
                addAll(filterType(10))
            }
        }
    override fun isTrimming() = effectsState.visualStack.any {
        it.drawable.type == 2
    }
    /**
     * Effects are pushed in list order; the music list is rebuilt once after all pushes if any
     * speed effect was present, and listeners are notified even for an empty list.
     */
    override fun setSelection(list: ArrayList<TimedEffect<*>>) {
        list.forEach {
            if (it is SpeedTimedEffect) {
                effectsState.speedStack.push(it)
            } else if (it is VisualTimedEffect) {
                effectsState.visualStack.push(it)
            }
        }
        if (list.any { it is SpeedTimedEffect }) {
            syncMusicEffects()
        }
        notifyEffectsChanged()
    }
    override fun setOnSelectionChanged(callback: (List<TimelineEffect>) -> Unit) {
        listCallbacks += callback
    }
    override fun isRecording() = hasStoredEffects
    override fun getVolume() = initialValueB

    override fun findEffect(uuid: UUID) = effectsState.findByUuid(uuid)
    override fun getState() = effectsState
    fun hasVisualEffect() = effectsState.visualStack.any {
        // Assumes every visual drawable is a VisualEffectDrawable; the cast throws
        // ClassCastException otherwise.
        val drawableType = (it.drawable as VisualEffectDrawable).type
        drawableType == 7 ||
                drawableType == 2 ||
                drawableType == 10
    }
    private fun notifyEffectsChanged() {
        logDebug("notifyEffectsChanged num callbacks = ${effectCallbacks.size}")
        // One copy is made per notification and the same instance is handed to every callback.
        val copy = effectsState.copy()
        effectCallbacks.forEach {
            it(copy)
        }
    }
    private fun syncMusicEffects() {
        // Only EditorMusicEffect entries survive; any other timeline effect is dropped from the
        // music list by the setClips call below.
        val currentMusic = musicEffects.filterIsInstance<EditorMusicEffect>()
            .map {
                it.withSpeedEffects(effectsState.speedStack)
            }
        setClips(currentMusic)
    }
    private fun notifyListeners(list: List<TimelineEffect>, callbacks: MutableSet<(List<TimelineEffect>) -> Unit>) {
        callbacks.forEach {
            it(list)
        }
    }
    private fun logDebug(message: String) {
        Log.d("EditorEffectsRepository", message)
        // Also forwards to LoggerHolder.logger when one is set; a null logger is skipped.
        LoggerHolder.logger?.log("EditorEffectsRepository", message)
    }
    /**
     * Returns a new Stack with matching entries in their original bottom-to-top order, leaving the
     * source unchanged.
     */
    private fun Stack<out TimedEffect<*>>.filterType(value: Int) = Stack<TimedEffect<*>>().also {
        forEach { element ->
            if (element.drawable.type == value) {
                it.push(element)
            }
        }
    }
}

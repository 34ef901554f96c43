/*
 * Keeps the camera's AR mask, green-screen, beautification and LUT filter choices in step with the
 * effect player and with LiveData that a UI observes. Repository results arrive through
 * effectsObserver, which rebuilds availableEffects. applyEffect, enableGreenScreen and cancelMask
 * then change currentEffect, drive the player fetched from effectPlayerProvider, and call
 * updateEffectList to post a fresh checkable list. currentEffect is the state most methods read
 * and reset, and emptyEffect stands for no mask.
 */
package app.pip

import app.analytics2.ExternalEventDispatcher
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.background.ArEffectMapper
import app.background.BasicEffect
import app.background.EffectBase
import app.camera.CameraHolder
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult
import com.fenriro.sdk.core.effects.ArEffectInfo
import com.fenriro.sdk.core.effects.CheckableArEffect
import app.effects.ui.ArEffectsViewModel
import app.effects.ui.StringListProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.analytics.sender.FenriroLicense
import logging.LoggerHolder
import ar.renrenix.ArEffectRepository
import app.ui2.SingleEvent

class CameraAREffectHandler(
    context: Context,
    val effectPlayerProvider: CameraHolder,
    val playerKey: String,
    val arEffectsRepository: ArEffectRepository,
    val dispatcher: CoroutineDispatcher,
    stringListProvider: StringListProvider,
    val mainDispatcher: StringListProvider,
    val planChecker: ArEffectMapper,
    eventDispatcher: ExternalEventDispatcher,
    val configName: String,
) : ArEffectsViewModel(context, stringListProvider,eventDispatcher) {

    /**
     * Carries one-shot on/off events; disableBeautification and toggleBeautification read the last
     * one back to learn the current state.
     */
    val beautificationState = MutableLiveData<SingleEvent<Boolean>>()
    val effectsListState = MutableLiveData<List<CheckableArEffect>>()
    val hasActiveEffectState = MutableLiveData<Boolean>()
    val greenScreenState = MutableLiveData<Boolean>()
    val errorState = MutableLiveData<SingleEvent<Exception>>()
    /**
     * Starts as a false event, so nothing counts as allowed until applyEffect posts the player's
     * answer.
     */
    val effectAllowedState = MutableLiveData<SingleEvent<Boolean>>(SingleEvent(false))
    val effectInfoState = MutableLiveData<EffectBase>()

    /**
     * Created on first read and reused, so emptyEffect always returns this one instance; its
     * typeId also picks which loaded effects join the masks list.
     */
    val emptyEffectLazy: Lazy<ArEffect> = lazy { ArEffect(typeId = 1001) }
    val availableEffects: ArrayList<ArEffect> = ArrayList()
    val favoriteEffects: ArrayList<ArEffect> = ArrayList()

    var currentEffect: ArEffect = emptyEffect
    /**
     * applyEffect calls this with the requested effect on every path, even when the mask is then
     * cancelled.
     */
    var effectSelectedCallback: (ArEffect) -> Unit = {}
    /**
     * One callback instance, created on the first loadEffect and reused for every later load; NONE
     * mode takes no lock around its creation.
     */
    val lazyEffectPlayerCallback = lazy(LazyThreadSafetyMode.NONE) { EmptyCallback() }

    val playerListener = PlayerListener(this)

    // Named apart on the JVM from ArEffectsViewModel.getDefaultEffect(), the LUT list's default.
    @get:JvmName("getDefaultArEffect")
    @set:JvmName("setDefaultArEffect")
    var defaultEffect: ArEffect = emptyEffect
    var initialEffect: ArEffect? = getDefaultEffect()

    var maskEffect: ArEffect? = null
    var greenScreenEffect: ArEffect? = null

    var beautificationIntensity = 0f
    var beautificationEnabled = false

    /**
     * Turning beautification off also zeroes the intensity that applyBeautyEffect later sends to
     * setBrightness. Either way, the mask selection is cleared to emptyEffect without unloading
     * the player. setValue here must run on the main thread.
     */
    fun enableBeautification(enabled: Boolean) {
        val msg = "Enable beautification = $enabled"
        Log.d(TAG, msg)
        LoggerHolder.logger?.log(TAG, msg)
        if (!enabled) {
            beautificationIntensity = 0f
        }
        currentEffect = emptyEffect
        beautificationState.setValue(SingleEvent(enabled))
        hasActiveEffectState.setValue(false)
        updateEffectList()
    }

    fun disableBeautification() {
        Log.d(TAG, "Disable beautification")
        LoggerHolder.logger?.log(TAG, "Disable beautification")
        val event = beautificationState.value
        // Posts false only when the last event said on, so a repeated call emits no extra event.
        if (event != null && event.content) {
            beautificationState.setValue(SingleEvent(false))
        }
    }

    fun toggleBeautification(): Boolean {
        Log.d(TAG, "Toggle beautification effect")
        LoggerHolder.logger?.log(TAG, "Toggle beautification effect")
        val event = beautificationState.value
        // With no event yet, this counts as off, so the first toggle turns beautification on; a
        // last event of true gives enabled false.
        val enabled = event == null || !event.content
        enableBeautification(enabled)
        beautificationEnabled = enabled
        return enabled
    }

    fun enableGreenScreen(enabled: Boolean) {
        val msg = "Enable Green Screen = $enabled"
        Log.d(TAG, msg)
        LoggerHolder.logger?.log(TAG, msg)
        if (enabled) {
            // Without a green-screen effect, enabling returns here before any state is posted.
            val greenScreenEffect = greenScreenEffect ?: return
            if (greenScreenEffect != currentEffect) {
                currentEffect = greenScreenEffect
                loadEffect(greenScreenEffect)
            }
        } else if (currentEffect == greenScreenEffect) {
            // Disabling cancels only when the green screen is what is showing; another selected
            // mask stays.
            cancelMask()
        }
        // Posted false even right after the green screen loads; greenScreenState below reports
        // whether it is current.
        hasActiveEffectState.postValue(false)
        updateEffectList()
        greenScreenState.postValue(greenScreenEffect == currentEffect)
    }

    fun applyEffect(effect: ArEffect) {
        val msg = "Apply effect = $effect"
        Log.d(TAG, msg)
        LoggerHolder.logger?.log(TAG, msg)
        // Because currentEffect is set first, the enableGreenScreen(false) call below never
        // matches the green screen. It only posts the list and a false greenScreenState, and it
        // does not cancel the new effect.
        currentEffect = effect
        if (effect != greenScreenEffect) {
            enableGreenScreen(false)
        }
        val uri = Uri.parse(effect.uri)
        // An effect whose uri parses to Uri.EMPTY means no mask and clears the player.
        if (uri == Uri.EMPTY) {
            cancelMask()
        } else if (planChecker.isSupported(effect)) {
            loadEffect(effect)
            // The player's answer decides both the posted allowed event and whether the output uri
            // is set.
            val allowed = effectPlayerProvider.provide().applyImage(Uri.parse(effect.uri))
            effectAllowedState.postValue(SingleEvent(allowed))
            if (allowed) {
                effectPlayerProvider.provide().setOutputUri(Uri.parse(currentEffect.uri))
            }
        } else {
            // A rejected effect is not loaded; cancelMask resets currentEffect, so
            // hasActiveEffectState ends false.
            cancelMask()
            val msg = "Feature ${effect.name} is not allowed in your plan. Please contact Fenriro sales manager"
            Log.w(TAG, msg, null)
            LoggerHolder.logger?.log(TAG, msg)
        }
        effectSelectedCallback.invoke(effect)
        hasActiveEffectState.postValue(currentEffect != emptyEffect)
    }

    fun loadEffect(effect: ArEffect){
        val msg = "Apply effect = ${effect.uri}"
        Log.d(TAG, msg)
        LoggerHolder.logger?.log(TAG, msg)
        effectPlayerProvider.provide().loadEffectWithCallback(effect.uri, lazyEffectPlayerCallback.value)

    }

    fun applyLutEffect(effect: ArEffect) {
        val msg = "Apply lut effect = $effect"
        Log.d(TAG, msg)
        LoggerHolder.logger?.log(TAG, msg)
        // A null or empty uri means no colour filter and takes the cancel path.
        if (effect.uri.isNullOrEmpty()) {
            cancelLutEffect()
        } else {
            effectPlayerProvider.provide().setFilter(effect.uri)
        }
    }

    fun cancelLutEffect() {
        Log.d(TAG, "Cancel lut effect")
        LoggerHolder.logger?.log(TAG, "Cancel lut effect")
        effectPlayerProvider.provide().setFilter(null)
        // The selection returns to getDefaultEffect() and listeners are notified.
        selectedEffect = getDefaultEffect()
        notifyChanges()
    }

    fun cancelMask() {
        Log.d(TAG, "Cancel mask")
        LoggerHolder.logger?.log(TAG, "Cancel mask")
        currentEffect = emptyEffect
        effectInfoState.postValue(BasicEffect(ArEffectInfo()))
        effectPlayerProvider.provide().unloadEffect()
        hasActiveEffectState.postValue(false)
        effectAllowedState.postValue(SingleEvent(false))
        updateEffectList()
    }

    /**
     * postValue lets this run from any thread; observers get the list later on the main thread.
     */
    fun updateEffectList() {
        effectsListState.postValue(
            buildCheckableEffects(
                availableEffects,
                currentEffect.let {
                    // A background mask is shown with emptyEffect checked when the license
                    // supports background separation; otherwise the current effect is checked.
                    if (it.isBackgroundMask() && FenriroLicense.getLicenseInfo().supportsBgSeparation) {
                        emptyEffect
                    } else {
                        it
                    }
                },
                emptyEffect,
                favoriteEffects.map { it.name }
            )
        )
    }

    val emptyEffect: ArEffect
        get() = emptyEffectLazy.value

    // The names of the effects being downloaded: a second tap on one starts no second download.
    val downloadingEffects: MutableSet<String> = HashSet()

    // The colour effect and the mask that a gallery session takes off, given back when it ends.
    var savedLutEffect: ArEffect = getDefaultEffect()
    var savedMaskEffect: ArEffect = emptyEffect

    // The beauty effect is the loaded effect named by the config.
    var beautyEffect: ArEffect? = null

    /**
     * The repository's effects: the masks (the empty one first) for the masks list, the colour
     * effects for the LUT list.
     */
    val effectsObserver = Observer<EffectsLoadingResult<List<ArEffect>>> { result ->
        if (result is EffectsLoadingResult.Success) {
            // Rebuilt on each success: the list is cleared, emptyEffect goes in at index 0, then
            // every loaded effect whose typeId equals emptyEffect's is added.
            availableEffects.clear()
            availableEffects.add(emptyEffect)
            availableEffects.addAll(result.effects.filter { it.typeId == emptyEffect.typeId })
            // Null when no loaded effect has the config's name.
            beautyEffect = result.effects.firstOrNull { it.name == configName }
            setEffects(result.effects)
            updateEffectList()
        } else if (result is EffectsLoadingResult.Error) {
            errorState.postValue(SingleEvent(result.exception))
        }
    }

    /** Downloads the effect; a downloaded mask is applied, a failure goes to errorState. */
    suspend fun downloadEffect(effect: CheckableArEffect) {
        val result = arEffectsRepository.downloadEffect(effect.arEffect)
        // The name leaves the set whatever the outcome.
        downloadingEffects.remove(effect.arEffect.name)
        if (result is EffectsLoadingResult.Success) {
            val downloaded = result.effects
            // The downloaded copy replaces the same-named entry in place; if that name is no
            // longer listed, nothing changes.
            val index = availableEffects.indexOfFirst { it.name == downloaded.name }
            if (index >= 0) {
                availableEffects[index] = downloaded
            }
            logMaskEvent("mask_downloaded", downloaded.name, "camera")
            // Applied only if an effect of that name is still the selected one.
            if (downloaded.name == currentEffect.name) {
                applyEffect(downloaded)
            }
        } else if (result is EffectsLoadingResult.Error) {
            errorState.postValue(SingleEvent(result.exception))
        }
        // Runs after success and error alike.
        updateEffectList()
    }

    /** The beauty effect loads like a mask, with beautification on at its last intensity. */
    fun applyBeautyEffect(effect: ArEffect) {
        val msg = "Apply beautification = $effect"
        Log.d(TAG, msg)
        LoggerHolder.logger?.log(TAG, msg)
        // currentEffect is left unchanged, so the masks list does not mark this effect.
        loadEffect(effect)
        beautificationEnabled = true
        effectPlayerProvider.provide().setBrightness(beautificationIntensity)
    }

    suspend fun invokeEffectPlayerMethod(action: List<String>) {
            // Sends each action in list order on dispatcher; the caller resumes once all have been
            // sent.
            withContext(dispatcher) {
                action.asIterable().onEach {
                    val msg = "invokeEffectPlayer = $it"
                    Log.d(TAG, msg)
                    LoggerHolder.logger?.log(TAG, msg)
                    effectPlayerProvider.provide().getEffectController().invokeAction(it)
                }
            }
    }

}

private const val TAG: String = "CameraAREffectHandler"

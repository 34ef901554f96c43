/*
 * Lets the user edit the selected music effect: trim its source range, set fade-in, fade-out and
 * volume, and hear a preview, all through the view model shared with the activity. Two listener
 * objects handle the trimmer view. They pause the preview while a handle or the cursor is held,
 * and resume it when released. The seek bars write new fade values into fadeSettingsLiveData and
 * into the player. View-model LiveData is observed back into the view by helper classes. The
 * player is started in onStart, paused and prepared in onStop, and released in onDismiss. Done
 * checks the trimmed length against the minimum before committing; otherwise it shows a toast.
 */
package app.music.editor

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Range
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.Observer
import app.binding.EditTrackBinding
import app.core.theme.resolveThemeAttribute
import app.gesture.SeekBarTouchListener
import app.params.ParametersHolder
import app.util2.withSpeedEffects
import app.view.nonNull
import app.view.setThrottledClickListener
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.ui.widget.music.MediaTrimmerView
import com.misavia.learning.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import app.zenteto.FadeSettings
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * Works as a bottom sheet that cannot be closed by tapping outside it; its state lives in the
 * activity-scoped view model rather than in the fragment.
 */
internal class EditTrackDialog : BottomSheetDialogFragment() {

    /**
     * Scoped to the activity, so the selection, fade settings and player are the same objects the
     * rest of the editor sees.
     */
    val viewModel: ZenteToViewModel by activityViewModel()
    /**
     * Bound to the view returned by onCreateView, so it may only be used while that view exists.
     */
    val binding: EditTrackBinding by viewBinding(EditTrackBinding::bind)
    // The effect last shown, so a new value restarts playback only when its sound changed.
    var editedEffect: EditorMusicEffect? = null

    // Обработчик событий трима
    private val trimChangeListener = object : MediaTrimmerView.TrimmerChangeListener {
        // isTrimUpdated is not read; every range change is forwarded.
        override fun onTrimRangeChanged(progressRange: Range<Float>, isTrimUpdated: Boolean) {
            // Применение выбранного диапазона
            viewModel.setVolume(progressRange)
        }

        // Holding either trim handle pauses the preview, and releasing it resumes playback, so the
        // preview is silent while the range is dragged.
        override fun onLeftPointerDown() {
            viewModel.musicPlayer.pause()
        }
        
        override fun onLeftPointerUp() {
            viewModel.musicPlayer.start()
        }
        
        override fun onRightPointerDown() {
            viewModel.musicPlayer.pause()
        }
        
        override fun onRightPointerUp() {
            viewModel.musicPlayer.start()
        }
    }

    // Обработчик курсора
    private val cursorChangeListener = object : MediaTrimmerView.CursorChangeListener {
        override fun onCursorPositionDrawn(position: Float) {
            // Позиция курсора в процентах переводится в миллисекунды исходного трека
            val effect = viewModel.selectedLiveData.value
            val durationMs = effect?.sourceDurationMs ?: 0L
            // The position is a percentage. At 25 on a 200000 ms source the result is 50000
            // ms. With no selected effect the position is 0.
            viewModel.playbackDurationLiveData.value = (position * durationMs / 100).roundToLong()
        }

        // The cursor pauses and resumes the player the same way as the trim handles, with seeks in
        // between.
        override fun onCursorDown() {
            viewModel.musicPlayer.pause()
        }

        override fun onCursorPositionChanged(progress: Float) {
            // The percentage is rounded to the nearest whole value for seekTo.
            viewModel.musicPlayer.seekTo(progress.roundToInt())
        }

        override fun onCursorUp() {
            viewModel.musicPlayer.start()
        }
    }

    /**
     * Kept in a field so applyAndDismiss can detach this exact instance from selectedLiveData.
     */
    private val effectObserver = MusicEffectObserver(this)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A tap outside the sheet does not close it; it closes through the Done or Close buttons
        // or back.
        dialog.setCanceledOnTouchOutside(false)
        // The cast relies on the base fragment creating a BottomSheetDialog.
        dialog.setOnShowListener(BottomSheetShowListener2(dialog as BottomSheetDialog))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Применяем тему экрана обрезки трека
        val theme = resolveThemeAttribute(R.attr.zenteToTrimViewStyle, requireContext())
        // The inflater is cloned with the zenteToTrimViewStyle theme so the layout resolves
        // its attributes from that theme, not the fragment's.
        val inflaterWithStyle = inflater.cloneInContext(ContextThemeWrapper(activity, theme))
        // attachToRoot is false because the fragment attaches the returned view itself.
        return inflaterWithStyle.inflate(R.layout.dialog_edit_track, container, false)
    }

    /**
     * Runs on every way of closing (Done, Close, back), so the preview player is always released
     * and any pending volumeJob is cancelled.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Освобождаем плеер превью и отменяем фоновую задачу
        viewModel.musicPlayer.release()
        viewModel.volumeJob?.cancel()
    }

    override fun onStart() {
        super.onStart()
        // Paired with the pause in onStop, so playback follows the dialog's visibility.
        viewModel.musicPlayer.start()
        // Двигаем индикатор позиции плеера по мере воспроизведения
        viewModel.musicPlayer.seekToAsync(1L) { positionMs: Long ->
            val effect = viewModel.selectedEffect()
            // For example, a position of 30000 ms on a 120000 ms source gives a ratio of 0.25. A
            // missing effect or zero duration gives 0 rather than dividing by zero.
            val durationMs = effect?.sourceDurationMs?.toFloat() ?: 0.0f
            binding.trimmerView.setPlayerPositionRatio(
                if (durationMs > 0.0f) positionMs / durationMs else 0.0f
            )
        }
    }

    override fun onStop() {
        super.onStop()
        // Pauses before prepare, which matches the start in onStart.
        viewModel.musicPlayer.pause()
        // prepare ends the position updates.
        viewModel.musicPlayer.prepare()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Скрываем группу fade
        binding.groupOfFades.visibility = View.GONE

        // Done commits the trim and closes. Close only dismisses, leaving the selected effect
        // unchanged.
        binding.editTrackDoneBtn.setThrottledClickListener(3) {
            applyAndDismiss()

        }

        binding.editTrackCloseBtn.setThrottledClickListener(3) {
            dismiss()
        }

        // Слушатели для трима
        binding.trimmerView.apply {
            setOnTrimmerChangeListener(trimChangeListener)
            setOnTrimmerCursorChangeListener(cursorChangeListener)
        }

        // Настройка сиков и отображение значений
        view.run {
            val audioStartSeek: SeekBar = binding.audioFadeInSeekBar
            val audioStartValueView: TextView = binding.audioFadeInValueView
            val audioEndSeek: SeekBar = binding.audioFadeOutSeekBar
            val audioEndValueView: TextView = binding.audioFadeOutValueView
            val volumeSeek: SeekBar = binding.audioVolumeSeekBar
            
            // Runs only when an effect is selected. Volume 0..1 maps to 0..100 and is truncated
            // (0.755 gives 75). Each fade's max is half the effect length, so on a 10000 ms effect
            // each fade can reach 5000 ms and the two together cannot exceed the whole effect.
            viewModel.selectedLiveData.value?.let { effectTrack ->
                volumeSeek.max = 100
                volumeSeek.progress = (effectTrack.volume * 100).toInt()
                audioStartSeek.max = (effectTrack.effectDurationMs / 2).toInt()
                audioStartSeek.progress = effectTrack.fadeEffect.fadeInDurationMs.toInt()
                audioEndSeek.max = (effectTrack.effectDurationMs / 2).toInt()
                audioEndSeek.progress = effectTrack.fadeEffect.fadeOutDurationMs.toInt()
                // Fade values are held in milliseconds and shown in seconds.
                audioStartValueView.text = getString(
                    R.string.edit_track_fade_value,
                    ParametersHolder.msToSeconds(
                        effectTrack.fadeEffect.fadeInDurationMs
                    ).toFloat()
                )
                audioEndValueView.text = getString(
                    R.string.edit_track_fade_value,
                    ParametersHolder.msToSeconds(
                        effectTrack.fadeEffect.fadeOutDurationMs
                    ).toFloat()
                )
            }
            // The listener is attached after the initial progress is set, so setting it up writes
            // nothing back. fromUser is ignored, so any later change is written. When the mediator
            // has no value, the change is dropped.
            audioStartSeek.setOnSeekBarChangeListener(object : SeekBarTouchListener() {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    viewModel.fadeSettingsMediatorLiveData.value?.let { mergedData ->
                        val newFadeEffect: FadeEffect = mergedData.fadeEffect.copy(
                            fadeInDurationMs = progress.toLong()
                        )
                        viewModel.fadeSettingsLiveData.value = mergedData.copy(
                            fadeEffect = newFadeEffect
                        )
                        viewModel.musicPlayer.setFade(newFadeEffect)
                    }
                }
            })
            // Same as the fade-in bar, but it replaces only fadeOutDurationMs and keeps the merged
            // fade-in value.
            audioEndSeek.setOnSeekBarChangeListener(object : SeekBarTouchListener() {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    viewModel.fadeSettingsMediatorLiveData.value?.let { mergedData ->
                        val newFadeEffect: FadeEffect = mergedData.fadeEffect.copy(
                            fadeOutDurationMs = progress.toLong()
                        )
                        viewModel.fadeSettingsLiveData.value = mergedData.copy(
                            fadeEffect = newFadeEffect
                        )
                        viewModel.musicPlayer.setFade(newFadeEffect)
                    }
                }
            })

            // Volume changes are handled by a separate listener that is given this dialog.
            val volumeListener = VolumeSeekListener(this@EditTrackDialog)
            volumeSeek.setOnSeekBarChangeListener(volumeListener)
        }

        // Слушатели ViewModel для view
        viewModel.selectedLiveData.observe(viewLifecycleOwner, effectObserver)
        
        // Подписываемся на обновления позиции
        viewModel.playbackDurationLiveData.nonNull().observe(
            viewLifecycleOwner,
            Observer(
                PlaybackTimeUpdater(
                    binding,
                    this
                )
            ))
        
        // Подписываемся на обновления триминга
        viewModel.playbackRangeLiveData.nonNull().observe(
            viewLifecycleOwner,
            Observer(
                TrimRangeChangedListener(
                    binding,
                    this
                )
            ))
        
        // Подписываемся на обновления фейдов и громкости
        viewModel.fadeSettingsMediatorLiveData.nonNull().observe(
            viewLifecycleOwner,
            Observer<FadeSettings?> { settings ->
                if (settings != null) FadeVolumeUpdater(binding, this).invoke(settings)
            })
    }

    /**
     * The dialog stays open when the range is too short; only a valid range is committed and
     * dismissed.
     */
    private fun applyAndDismiss() {
        // The range is in percent of the source (0..100), as the division by 100 in the checks
        // below shows.
        val range = binding.trimmerView.getRangePositionsProgress()
        if (isTrimDurationValid(range)) {
            // The observer is detached before committing, so updates to selectedLiveData caused
            // by the commit no longer reach effectObserver.
            viewModel.selectedLiveData.removeObserver(effectObserver)
            commitTrimmedEffect(range)
            viewModel.musicPlayer.pause()
            dismiss()
        } else {
            // The minimum is shown in seconds, so 3000 ms appears as 3.0.
            Toast.makeText(
                requireContext(),
                getString(
                    R.string.edit_track_duration_error,
                    viewModel.editorConfig.minAudioDurationMs / 1000.0f
                ),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    // Проверяет, что выбранный диапазон не короче минимальной длительности трека
    private fun isTrimDurationValid(range: Range<Float>): Boolean {
        // With no selected effect the range is treated as invalid, so Done only shows the toast.
        val effect = viewModel.selectedLiveData.value ?: return false
        val startMs = range.lower * effect.sourceDurationMs
        // Example: a range of 10..40 on a 60000 ms source gives 24000 − 6000 = 18000 ms, which is
        // compared with minAudioDurationMs.
        return (range.upper * effect.sourceDurationMs / 100 - startMs / 100).roundToLong() >=
            viewModel.editorConfig.minAudioDurationMs
    }

    // Сохраняет обрезанный трек вместе с текущими фейдами и громкостью
    private fun commitTrimmedEffect(range: Range<Float>) {
        // With the 10..40 range on 60000 ms, startMs is 6000 and durationMs is 18000. The stored
        // effect length then comes from findNextStartGap, which uses the effect's timeline start
        // and track index, not from durationMs directly.
        val effect = viewModel.selectedLiveData.value ?: return
        val startMs = range.lower * effect.sourceDurationMs / 100
        val durationMs = (range.upper * effect.sourceDurationMs / 100 - startMs).roundToLong()
        val effectDurationMs = viewModel.findNextStartGap(
            effect.startOnTimelineMs,
            durationMs,
            effect.timelineIndex
        )
        // With no merged settings, the fade falls back to FadeEffect.EMPTY and the volume to 1.0.
        val fadeEffect = viewModel.fadeSettingsMediatorLiveData.value?.fadeEffect ?: FadeEffect.EMPTY
        val edited = effect.copy(
            startOnSourceMs = startMs.roundToLong(),
            volume = viewModel.fadeSettingsMediatorLiveData.value?.volume ?: 1.0f,
            effectDurationMs = effectDurationMs,
            // The trimmed length at normal speed, which withSpeedEffects turns into the length
            // on the timeline.
            normalSpeedEffectDurationMs = effectDurationMs,
            fadeEffect = fadeEffect
        )
        // Speed effects are applied first, so the timeline, the editor's music (which the preview
        // plays) and the selection all receive the same result object.
        val result = edited.withSpeedEffects(viewModel.playerSettings.getState().speedStack)
        viewModel.applyEffect(result)
    }

    /**
     * Delegates to the view model's trimmer formatter.
     */
    fun formatDuration(durationMs: Long): String {
        return viewModel.musicTrimmerDurationFormatter.formatDuration(durationMs)
    }

    companion object
}

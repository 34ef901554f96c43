/*
 * A fragment screen that takes a list of video ranges from its arguments and puts them into an
 * activity-scoped view model. It then either rebuilds saved themes, with their music and timed
 * visual effects, or asks the view model to start processing from scratch. When the view is
 * created, it takes a preview player from the view model's renderer pool and feeds it the ranges,
 * the music and the selected theme's effects. It also wires the buttons, the horizontal theme list
 * and the view-model observers to helper classes that hold this fragment. onDestroyView returns
 * the player to the pool and stops processing, so each onViewCreated acquires a fresh player.
 */
package autocut

import android.animation.AnimatorSet
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.veui.databinding.FragmentAutocutBinding
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.misavia.learning.R
import app.core.ext.toStack
import app.effects.model.EffectStack
import app.effects.model.VisualTimedEffect
import app.effects.ui.CheckableData
import app.effects6.TimelineState
import app.ui2.SingleEvent
import app.video.util.SegmentIndex
import app.background.ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.LoggerHolder
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.parametersOf
import app.autocut.AutoCutTheme
import app.view.doOnApplyWindowInsets
import app.view.setThrottledClickListener
import app.video.resolution.VideoRangeList
import app.video.resolution.VideoRecordRange

/**
 * As the progress dialog's callback, onDismiss cancels theme application and onCancel behaves like
 * a back press.
 */
class AutoCutFragment : Fragment(R.layout.fragment_autocut), AutoCutProgressDialog.Callback {

	/**
	 * Resolved in onAttach from the parent fragment first, then from the host context; it stays
	 * null when neither implements it.
	 */
	interface Callback {
		fun onVideosSelected(videoRanges: List<VideoRecordRange>)

		/** The flow activity pops this screen (or the one above it) when it closes. */
		fun onAutoCutClosed()
	}

	/**
	 * Set in onCreate from the arguments; it is false when the arguments or the key are missing.
	 */
	var openedFromEditor = false

	/**
	 * ViewModel
	 */
	internal val viewModel: AutoCutViewModel by activityViewModel()

	/**
	 * Themes adapter
	 */
	internal val themesAdapter: ThemesAdapter by lazy {
		val themeApplyProvider = ApplyThemeFunction(viewModel)
		ThemesAdapter(imageLoader, themeApplyProvider)
	}

	/**
	 * Koin resolves the loader with this fragment as its parameter.
	 */
	val imageLoader: ImageLoader by inject {
		parametersOf(this)
	}

	/**
	 * ViewBinding
	 */
	val binding by viewBinding(FragmentAutocutBinding::bind)

	var callback: Callback? = null

	/**
	 * progressJob is cleared by cancelProgressAnimation and animatorSet in onDestroyView, and both
	 * end up null after the view is destroyed.
	 */
	var animatorSet: AnimatorSet? = null
	var progressJob: Job? = null

	/**
	 * Nulling the field after cancelling means a repeated call only logs and cancels nothing.
	 */
	fun cancelProgressAnimation() {
		Log.d("AutoCut", "Fragment: Cancel animated progress")
		LoggerHolder.logger?.log("AutoCut", "Fragment: Cancel animated progress")
		progressJob?.cancel()
		progressJob = null
	}

	companion object {
		/**
		 * The keys here must match the ones read in onCreate; the VideoRangeList is stored as a
		 * Parcelable.
		 */
		fun newInstance(initialVideo: VideoRangeList, openedFromEditor: Boolean) = AutoCutFragment().apply {
			arguments = bundleOf(
				"videoList" to initialVideo,
				"isOpenFromEditor" to openedFromEditor
			)
		}
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// The parent fragment is checked before the context, so a Callback parent takes precedence
		// over a Callback activity.
		callback = when {
			parentFragment is Callback -> parentFragment as Callback
			getContext() is Callback -> getContext() as Callback
			else -> {
				val tag = AutoCutFragment::class.java.simpleName
				if (getContext() == null) {
					Log.e(tag, "Fragment not attached to host", null)
					LoggerHolder.logger?.log(tag, "Fragment not attached to host")
				} else {
					val message = "Can not get ${Callback::class.java.simpleName} callback"
					Log.e(tag, message, null)
					LoggerHolder.logger?.log(tag, message)
				}
				null
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		openedFromEditor = arguments?.getBoolean("isOpenFromEditor") ?: false

		// A missing videoList throws IllegalArgumentException with this message; requireArguments
		// throws IllegalStateException when no arguments were set.
		val videoRangeList = requireNotNull(requireArguments().getParcelable<VideoRangeList>("videoList")) {
			"'parcelable' data must be set!"
		}
		val videos = videoRangeList.data
		viewModel.segmentsState.value = videos
		// The helper must hold the videos before effects are restored, because locate maps
		// timeline milliseconds through it.
		val durationHelper = SegmentIndex()
		durationHelper.setDurations(videos)

		val savedThemes = viewModel.sessionManager.getAutoCutThemes()
		val initMessage = "Initialize. Should restore last themes = ${savedThemes != null}"
		Log.d("AutoCut", initMessage)
		LoggerHolder.logger?.log("AutoCut", initMessage)

		if (savedThemes == null) {
			viewModel.startProcessing()
			return
		}

		// Each saved video is rebuilt as a range with speed fixed at 1.0f.
		val restoredThemes = savedThemes.themes.map { theme ->
			val videoRanges = theme.videos.map { video ->
				VideoRecordRange(
					durationMs = video.durationMs, speed = 1.0f, sourceUri = video.sourceUri,
					playFromMs = video.fromPositionMs, playToMs = video.toPositionMs, rotation = video.rotation,
					type = video.type, pipApplied = video.pipApplied,
					additionalAudioSourceUri = video.additionalAudioSourceUri, containsAudio = video.containsAudio
				)
			}
			// mapNotNull drops effects whose type is neither 1 nor 8, as well as effects whose
			// class name matches no provider.
			val effects = theme.effects.mapNotNull { effect ->
				val repository = viewModel.editorEffects
				// Effects are matched to their providers by the drawable's class name
				val provider = when (effect.type) {
					1 -> repository.autoCutVisual.firstOrNull {
						it.provide().javaClass.simpleName == effect.drawableClassName
					}
					8 -> repository.autoCutTransitions.firstOrNull {
						it.provide().javaClass.simpleName == effect.drawableClassName
					}
					else -> null
				}
				// A null provider gives a null drawable and the effect is skipped; a non-null
				// result that is not a VisualEffectDrawable throws ClassCastException.
				val drawable = provider?.provide() as VisualEffectDrawable?
				if (drawable != null) {
					val startMs = effect.startOnTimelineMs.toInt()
					// The end is start plus duration, truncated to Int. For example, a start of
					// 2000 and a duration of 1500 give 3500, and both values go through locate.
					val endMs = (effect.effectDurationMs + effect.startOnTimelineMs).toInt()
					VisualTimedEffect(
						drawable,
						durationHelper.locate(startMs),
						startMs,
						durationHelper.locate(endMs),
						endMs,
						v2Uuid = effect.uuid
					)
				} else {
					null
				}
			}
			AutoCutTheme(
				theme.trackId, theme.trackStart, theme.trackEnd, theme.trackDuration, theme.trackName,
				theme.trackArtist, theme.trackUrl, theme.trackCoverUrl, videoRanges, effects
			)
		}

		// Only the first five restored themes are offered on screen.
		viewModel.themes = restoredThemes.take(5)
		if (viewModel.themes.isNotEmpty()) {
			// A saved index beyond the kept themes falls back to the first one; with five themes,
			// index 6 selects index 0, yet progressEvent below still posts 6.
			val selectedTheme = viewModel.themes.getOrNull(savedThemes.selectedThemeIndex) ?: viewModel.themes.first()
			viewModel.viewState.value = ScreenState.ScreenStateReady(
				viewModel.themes.map { CheckableData(it, it == selectedTheme) }
			)
			// Editor music is copied with its start reset to 0 ms and its volume to 1.0 for the
			// preview.
			viewModel.effects = viewModel.editorController.getItems()
				.filterIsInstance<EditorMusicEffect>()
				.map { it.copy(startOnTimelineMs = 0L, volume = 1.0f) }
			viewModel.progressEvent.postValue(SingleEvent(savedThemes.selectedThemeIndex))
			val appliedMusicUuid = viewModel.effects.firstOrNull()?.uuid?.toString()
			// When the track id equals the first music effect's uuid string, only the segments are
			// applied and appliedTheme is set here; otherwise applyTheme handles the whole theme.
			if (selectedTheme.trackId == appliedMusicUuid) {
				viewModel.appliedTheme = selectedTheme
				viewModel.applyThemeSegments(selectedTheme)
			} else {
				viewModel.applyTheme(selectedTheme)
			}
		} else {
			// All restored themes mapped to nothing usable, so processing starts as if nothing had
			// been saved.
			viewModel.startProcessing()
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()

		cancelProgressAnimation()

		Log.d("AutoCut", "Release resources")
		LoggerHolder.logger?.log("AutoCut", "Release resources")
		// The surface is detached before the player goes back to the pool, and playerController is
		// nulled so later code sees no player.
		viewModel.playerController?.let { player ->
			player.setSurface(null)
			viewModel.effectRendererPool.release(player)
		}
		viewModel.playerController = null

		Log.d("AutoCut", "Stop processing")
		LoggerHolder.logger?.log("AutoCut", "Stop processing")
		// Processing is told to stop through the session flag, and its job is then cancelled.
		viewModel.processingSession?.isRunning = false
		viewModel.processingJob?.cancel()
		viewModel.processingJob = null

		animatorSet?.cancel()
		animatorSet = null
	}

	override fun onDetach() {
		super.onDetach()

		callback = null
	}

	override fun onStart() {
		super.onStart()
		Log.d("AutoCut", "onStart")
		LoggerHolder.logger?.log("AutoCut", "onStart")
		val state = viewModel.viewState.value
		val message = "Restore state. Current = $state"
		Log.d("AutoCut", message)
		LoggerHolder.logger?.log("AutoCut", message)
		// Playback resumes only on a ready screen whose last playback state was PLAYING, which
		// covers the case onStop paused.
		if (state is ScreenState.ScreenStateReady && viewModel.playbackState.value == TimelineState.PLAYING) {
			viewModel.play(false)
		}
	}

	override fun onStop() {
		super.onStop()
		Log.d("AutoCut", "onStop")
		LoggerHolder.logger?.log("AutoCut", "onStop")
		viewModel.pause(false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		view.doOnApplyWindowInsets(InsetsListener(this))

		val holder = binding.autocutVideoPreview.holder
		val optimalSize = viewModel.resolutionProvider.getPreviewResolution()
		val sizeMessage = "Optimal render size = $optimalSize"
		Log.d("AutoCut", sizeMessage)
		LoggerHolder.logger?.log("AutoCut", sizeMessage)
		// The preview size is the pool's optimal resolution fitted to the view model's aspect
		// ratio.
		val size = viewModel.resolutionCalculator.sizeFor(optimalSize, viewModel.aspectRatio)
		val videoPlayer = viewModel.effectRendererPool.acquire(size)
		viewModel.playerController = videoPlayer
		// If the player is not initialized, no surface, ranges or effects are set; the failure is
		// only logged.
		if (videoPlayer.isInitialized) {
			videoPlayer.setSurface(holder)
			val videoRanges = viewModel.segmentsState.value
			val rangesMessage = "Prepare video ranges = $videoRanges"
			Log.d("AutoCut", rangesMessage)
			LoggerHolder.logger?.log("AutoCut", rangesMessage)
			videoPlayer.setVideoRanges(-1, videoRanges)
			videoPlayer.setMusicEffects(viewModel.effects)
			// The effects of the selected theme go into the autocut slot of the stack, and no
			// selected theme gives an empty stack.
			val effects = viewModel.selectedTheme?.effects ?: emptyList()
			videoPlayer.setEffects(EffectStack(autocutStack = effects.toStack()))
			videoPlayer.setVolume(0f)
			videoPlayer.seek(0, false)
		} else {
			Log.e("AutoCut", "videoPlayer is not prepared", null)
			LoggerHolder.logger?.log("AutoCut", "videoPlayer is not prepared")
		}

		with(binding) {
			// Each click handler is a separate class that keeps a reference to this fragment.
			autocutBackView.setThrottledClickListener(3, BackPressClick(this@AutoCutFragment))
			autocutCancelButton.setThrottledClickListener(3, BackPressRetry(this@AutoCutFragment))
			autocutPlayButton.setThrottledClickListener(3, PlayToggleClick(this@AutoCutFragment))
			autocutDoneButton.setThrottledClickListener(3, SaveThemeClick(this@AutoCutFragment))

			autocutThemesRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
			autocutThemesRecyclerView.adapter = themesAdapter
		}

		viewModel.playbackState.observe(viewLifecycleOwner, PlaybackStateObserver(this))

		// Launched in the view lifecycle scope, so handleScreenState is cancelled when the view is
		// destroyed.
		viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) { handleScreenState() }

		viewModel.themeAppliedEvent.observe(viewLifecycleOwner, ThemeAppliedObserver(this))

		viewModel.themeErrorEvent.observe(viewLifecycleOwner, TryAgainObserver(this))

		viewModel.progressEvent.observe(viewLifecycleOwner, ProgressEventObserver(this))
	}

	/**
	 * Dismissing the progress dialog cancels only the theme-application job; the processing job
	 * keeps running.
	 */
	override fun onDismiss() {
		Log.d("AutoCut", "Cancel downloading")
		LoggerHolder.logger?.log("AutoCut", "Cancel downloading")
		viewModel.applyThemeJob?.cancel()
		viewModel.applyThemeJob = null
	}

	/**
	 * Cancel is routed to the activity's back-press dispatcher, and nothing happens when the
	 * fragment has no activity.
	 */
	override fun onCancel() {
		activity?.onBackPressedDispatcher?.onBackPressed()
	}

}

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
import com.fenriro.sdk.core.effects.EffectProvider
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.veui.databinding.FragmentAutocutBinding
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.misavia.learning.R
import core.toStack
import duration.DurationHelper
import events.Event
import app.background.ImageLoader
import items.SelectableItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.LogConfig
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.parametersOf
import playback.PlayerState
import progress.ProgressDialogCallback
import app.autocut.AutoCutTheme
import timeline.TimedVisualEffect
import timeline.VisualEffectsState
import ui.cancelAndRelease
import ui.doOnApplyWindowInsets
import ui.setThrottledClickListener
import app.video.resolution.VideoRangeList
import app.video.resolution.VideoRecordRange

class AutoCutFragment : Fragment(R.layout.fragment_autocut), ProgressDialogCallback {

	interface ActionCallback {
		fun onAutoCutDone(videos: List<VideoRecordRange>)
	}

	var openedFromEditor = false

	/**
	 * ViewModel
	 */
	val viewModel: AutoCutViewModel by activityViewModel()

	/**
	 * Themes adapter
	 */
	val themesAdapter: ThemesAdapter by lazy {
		val themeApplyProvider = ThemeApplyProvider(viewModel)
		ThemesAdapter(imageLoader, themeApplyProvider)
	}

	val imageLoader: ImageLoader by inject {
		parametersOf(this)
	}

	/**
	 * ViewBinding
	 */
	val binding by viewBinding(FragmentAutocutBinding::bind)

	var callback: ActionCallback? = null

	var animatorSet: AnimatorSet? = null
	var progressJob: Job? = null

	fun cancelProgressAnimation() {
		Log.d("AutoCut", "Fragment: Cancel animated progress")
		LogConfig.logger?.log("AutoCut", "Fragment: Cancel animated progress")
		progressJob?.cancel()
		progressJob = null
	}

	companion object {
		/**
		 * These keys must match the ones read in onCreate.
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
		// A parent fragment takes precedence over the host; if neither implements the callback it
		// stays null and the error is only logged.
		callback = when {
			parentFragment is ActionCallback -> parentFragment as ActionCallback
			getContext() is ActionCallback -> getContext() as ActionCallback
			else -> {
				val tag = AutoCutFragment::class.java.simpleName
				if (getContext() == null) {
					Log.e(tag, "Fragment not attached to host", null)
					LogConfig.logger?.log(tag, "Fragment not attached to host")
				} else {
					val message = "Can not get ${ActionCallback::class.java.simpleName} callback"
					Log.e(tag, message, null)
					LogConfig.logger?.log(tag, message)
				}
				null
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Defaults to false when no arguments are given.
		openedFromEditor = arguments?.getBoolean("isOpenFromEditor") ?: false

		// Throws IllegalArgumentException when the list argument is absent; newInstance always
		// sets it.
		val videoRangeList = requireNotNull(requireArguments().getParcelable<VideoRangeList>("videoList")) {
			"'parcelable' data must be set!"
		}
		val videos = videoRangeList.videos
		viewModel.segmentsState.value = videos
		// The helper must hold the videos before effects are restored, because positionAt maps
		// timeline milliseconds through it.
		viewModel.durationHelper = DurationHelper()
		viewModel.durationHelper.setVideos(videos)

		val savedThemes = viewModel.sessionStore.getAutoCutThemes()
		val initMessage = "Initialize. Should restore last themes = ${savedThemes != null}"
		Log.d("AutoCut", initMessage)
		LogConfig.logger?.log("AutoCut", initMessage)

		// With nothing saved, themes are loaded fresh and the restore below is skipped.
		if (savedThemes == null) {
			viewModel.loadThemes()
			return
		}

		val restoredThemes = savedThemes.themes.map { theme ->
			val videoRanges = theme.videos.map { video ->
				VideoRecordRange(
					video.uri, 1.0f, video.durationMs, null, video.playFromMs, video.playToMs, video.rotation,
					video.type, null, video.isMuted, video.volume, 0.0f, video.crop
				)
			}
			// Effects without a matching provider, or with a type other than 1 or 8, are dropped
			// instead of failing the restore.
			val effects = theme.effects.mapNotNull { effect ->
				val durationHelper = viewModel.durationHelper
				val repository = viewModel.effectsRepository
				// Effects are matched to their providers by the drawable's class name
				val provider: EffectProvider? = when (effect.type) {
					1 -> repository.visualEffects.firstOrNull {
						it.provide().javaClass.simpleName == effect.drawableClassName
					}
					8 -> repository.transitionEffects.firstOrNull {
						it.provide().javaClass.simpleName == effect.drawableClassName
					}
					else -> null
				}
				// A provider whose drawable is not a VisualEffectDrawable makes this cast throw.
				val drawable = provider?.provide() as VisualEffectDrawable?
				if (drawable != null) {
					val startMs = effect.startOnTimelineMs.toInt()
					// End is start plus duration, e.g. start 1000 ms and duration 2500 ms give
					// 3500 ms; both are truncated to Int.
					val endMs = (effect.effectDurationMs + effect.startOnTimelineMs).toInt()
					TimedVisualEffect(
						drawable,
						durationHelper.positionAt(startMs),
						startMs,
						durationHelper.positionAt(endMs),
						endMs,
						null,
						null,
						effect.uuid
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

		viewModel.themesCache.themes = restoredThemes
		// The cache keeps every restored theme, but only the first five are offered on screen.
		viewModel.themes = restoredThemes.take(5)
		if (viewModel.themes.isNotEmpty()) {
			// The saved index may fall outside the five shown themes; the first theme is selected
			// then.
			val selectedTheme = viewModel.themes.getOrNull(savedThemes.selectedThemeIndex) ?: viewModel.themes.first()
			viewModel.viewState.value = ScreenState.ThemesReady(
				viewModel.themes.map { SelectableItem(it, it == selectedTheme) }
			)
			viewModel.musicEffects = viewModel.timelineEffects.getEffects()
				.filterIsInstance<EditorMusicEffect>()
				.map { it.copy(startOnTimelineMs = 0L, volume = 1.0f) }
			viewModel.progressEvent.postValue(Event(savedThemes.selectedThemeIndex))
			val appliedMusicUuid = viewModel.musicEffects.firstOrNull()?.uuid?.toString()
			// If the saved track is already the applied music, the theme is restored in place
			// instead of being applied again.
			if (selectedTheme.trackId == appliedMusicUuid) {
				viewModel.restoreTheme(selectedTheme)
			} else {
				viewModel.applyTheme(selectedTheme)
			}
		} else {
			viewModel.loadThemes()
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()

		cancelProgressAnimation()
		val holder = binding.autocutVideoPreview.holder

		Log.d("AutoCut", "Release resources")
		LogConfig.logger?.log("AutoCut", "Release resources")
		// The surface is detached before recycling because its holder belongs to the view now
		// being destroyed.
		viewModel.videoPlayer?.let { player ->
			player.detachSurface(holder)
			viewModel.playerProvider.recycle(player)
		}
		viewModel.videoPlayer?.release(false)
		// Cleared so onViewCreated builds a new player for the next view.
		viewModel.videoPlayer = null

		Log.d("AutoCut", "Stop processing")
		LogConfig.logger?.log("AutoCut", "Stop processing")
		// The task flag is lowered before the job is cancelled so running work can see it and
		// stop.
		viewModel.processingTask?.isRunning = false
		viewModel.processingJob?.cancel()
		viewModel.processingJob = null

		animatorSet?.cancelAndRelease()
		animatorSet = null
	}

	override fun onDetach() {
		super.onDetach()

		// Dropped so the fragment holds no reference to a detached host.
		callback = null
	}

	override fun onStart() {
		super.onStart()
		Log.d("AutoCut", "onStart")
		LogConfig.logger?.log("AutoCut", "onStart")
		val state = viewModel.viewState.value
		val message = "Restore state. Current = $state"
		Log.d("AutoCut", message)
		LogConfig.logger?.log("AutoCut", message)
		// Playback resumes only while presenting and the state still reports PLAYING.
		if (state is ScreenState.Presenting && viewModel.playbackState.value == PlayerState.PLAYING) {
			viewModel.startPlayback(false)
		}
	}

	override fun onStop() {
		super.onStop()
		Log.d("AutoCut", "onStop")
		LogConfig.logger?.log("AutoCut", "onStop")
		viewModel.pausePlayback(false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		view.doOnApplyWindowInsets(InsetsListener(this))

		val holder = binding.autocutVideoPreview.holder
		val optimalSize = viewModel.renderSizeProvider.getOptimalSize()
		val sizeMessage = "Optimal render size = $optimalSize"
		Log.d("AutoCut", sizeMessage)
		LogConfig.logger?.log("AutoCut", sizeMessage)
		val size = viewModel.previewSizeCalculator.calculate(optimalSize, viewModel.currentVideoSize())
		val videoPlayer = viewModel.playerProvider.create(size)
		viewModel.videoPlayer = videoPlayer
		// If prepare fails, no surface, ranges, effects or frame listener are set; the failure is
		// only logged.
		if (videoPlayer.prepare()) {
			videoPlayer.attachSurface(holder)
			val videoRanges = viewModel.segmentsState.value
			val rangesMessage = "Prepare video ranges = $videoRanges"
			Log.d("AutoCut", rangesMessage)
			LogConfig.logger?.log("AutoCut", rangesMessage)
			videoPlayer.setVideoRanges(-1, videoRanges)
			videoPlayer.setMusicEffects(viewModel.musicEffects)
			val effects = viewModel.currentTheme?.effects ?: emptyList()
			videoPlayer.setVisualEffects(VisualEffectsState(null, toStack(effects)))
			// The preview is muted and starts from the beginning.
			videoPlayer.setVolume(0f)
			videoPlayer.seekTo(0, false)
			videoPlayer.setFrameListener(FrameListener())
		} else {
			Log.e("AutoCut", "videoPlayer is not prepared", null)
			LogConfig.logger?.log("AutoCut", "videoPlayer is not prepared")
		}

		with(binding) {
			autocutBackView.setThrottledClickListener(3, BackClickListener(this@AutoCutFragment))
			autocutCancelButton.setThrottledClickListener(3, CancelClickListener(this@AutoCutFragment))
			autocutPlayButton.setThrottledClickListener(3, PlayClickListener(this@AutoCutFragment))
			autocutDoneButton.setThrottledClickListener(3, DoneClickListener(this@AutoCutFragment))

			autocutThemesRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
			autocutThemesRecyclerView.adapter = themesAdapter
		}

		viewModel.playbackState.observe(viewLifecycleOwner, PlaybackStateObserver(this))

		// Launched in the view lifecycle scope, so collection stops in onDestroyView.
		viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main, block = ScreenStateCollector(this))

		viewModel.themeAppliedEvent.observe(viewLifecycleOwner, ThemeAppliedObserver(this))

		viewModel.themeErrorEvent.observe(viewLifecycleOwner, ThemeErrorObserver(this))

		viewModel.progressEvent.observe(viewLifecycleOwner, ProgressEventObserver(this))
	}

	override fun onCancelDownload() {
		Log.d("AutoCut", "Cancel downloading")
		LogConfig.logger?.log("AutoCut", "Cancel downloading")
		viewModel.downloadJob?.cancel()
		viewModel.downloadJob = null
	}

	override fun onBack() {
		activity?.onBackPressedDispatcher?.onBackPressed()
	}

}

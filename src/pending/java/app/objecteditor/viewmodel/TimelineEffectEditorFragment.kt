package app.objecteditor.viewmodel

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Bundle
import android.os.ParcelUuid
import android.util.Log
import android.util.Size
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import blur.drawShapeMask
import by.kirich1409.viewbindingdelegate.viewBinding
import app.captions.callbacks.CaptionsDeleteDialog
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.PlaybackControllerView
import com.fenriro.sdk.veui.ui.widget.BoardView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView
import com.misavia.learning.R
import app.effects.ui.TimeFormatter
import coordinates.createCoordinatesParams
import app.binding.TimelineEffectEditorBinding
import app.editor2.EditorAlertType
import app.editor2.StickerEffectParams
import app.editor2.TimelineEffectActionButton
import editorui.TimelineViewProvider
import effectfilter.ActionsFilter
import app.gesture.DragMode
import app.background.ImageLoader
import app.ui2.InsetsFragment
import kotlinx.coroutines.runBlocking
import app.gallery.ui.LayoutHeightChangeListener
import app.view.ObserverAdapter
import livedata.nonNull
import logging.LoggerHolder
import app.effects6.EffectEditListener
import app.effects6.EffectPanelListener
import app.effects6.EffectsAdapter
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import app.playback.SegmentUtils
import app.subtitle.TextOnVideoAppearanceParams
import app.effects.model.TimelineItem
import app.effects.transition.TransitionData
import app.video.resolution.VideoRangeList
import app.video.resolution.VideoRecordRange
import app.editor.ViewportSize
import java.lang.ref.WeakReference
import java.util.UUID

class TimelineEffectEditorFragment : InsetsFragment(R.layout.fragment_timeline_editor),
    EffectEditListener, EffectPanelListener, CaptionsDeleteDialog.Callback {

    val binding by viewBinding { fragment: Fragment -> TimelineEffectEditorBinding.bind(fragment.requireView()) }

    /**
     * Scoped to the activity, so state such as timelineCount and initialEffects outlives this
     * fragment's view.
     */
    val viewModel: ObjectEffectEditorViewModel by viewModel(ownerProducer = { requireActivity() })

    /**
     * Throws when "EXTRA_VIDEO_RANGES" is absent. With lazy NONE, every access must come from one
     * thread.
     */
    private val effectRanges by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().run {
            val parcelable = getParcelable<VideoRangeList>("EXTRA_VIDEO_RANGES")
            requireNotNull(parcelable) { "'parcelable' data must be set!" }
        }
    }

    val effectType by lazy(LazyThreadSafetyMode.NONE) {
        // If the argument is missing, casting null to the non-null Class type throws.
        requireArguments().getSerializable("EXTRA_EFFECT_TYPE") as Class<out ObjectEffect>
    }

    private val isCaptions by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getBoolean("EXTRA_IS_CAPTIONS", false)
    }

    private val backPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val effects = viewModel.getEffects()
                // The effects changed when their count differs or any of them is another instance
                val isChanged = effects.size != viewModel.initialEffects.size ||
                        effects.asSequence()
                            .zip(viewModel.initialEffects.asSequence())
                            .any { it.first !== it.second }
                if (isChanged) {
                    // The presenter receives only a weak reference to the context.
                    val contextRef = WeakReference(requireContext())
                    viewModel.dialogPresenter.showAlert(
                        context = contextRef,
                        childFragmentManager = childFragmentManager,
                        alertType = EditorAlertType.RESET_EFFECTS,
                        okClickAction = { parentFragmentManager.R() }
                    )
                } else {
                    parentFragmentManager.R()
                }
            }
        }

    private val playbackCallback = object : PlaybackControllerView.a_2 {
        override fun a() {
            // runBlocking holds the main thread until save() returns, so the fragment is popped
            // only after the effects are stored.
            runBlocking { viewModel.save() }
            parentFragmentManager.R()
        }

        override fun b() {
            viewModel.requestPlaying()
        }

        override fun cancel() {
            backPressedCallback.handleOnBackPressed()
        }
    }

    private val effectAdapter by lazy(LazyThreadSafetyMode.NONE) {
        val updateModel = viewModel
        val type = effectType
        // The timeline counts as empty only in captions mode while the player settings are
        // inactive.
        val isEmptyTimeline = updateModel.isCaptionsMode() && !updateModel.playerSettings.isActive()

        EffectsAdapter(
            updateModel.effectsProvider.provide(type, ActionsFilter(isEmptyTimeline))
                .map { TimelineEffectActionButton(it, true) },
            actionCallback = EditorActionHandler(this)
        )
    }

    private val timelineCallback = object : TimelineContainerView.a_2 {
        override fun s(): Boolean {
            return true
        }

        override fun o() {}

        override fun getAspectRatio(): Float {
            return viewModel.getAspectRatio()
        }

        override fun k(): Long {
            return viewModel.timelineParams.durationMs
        }

        override fun b(viewport: ViewportSize) {
            viewModel.updateViewport(viewport, effectRanges.items)
        }

        override fun j(): Boolean {
            return true
        }

        override fun l(): Boolean {
            return true
        }

        override fun v(dragMode: DragMode) {
            viewModel.apply { timelineTracker.track(timelineParams.stepMs) }
        }

        override fun t(shiftEffects: Boolean) {
            viewModel.apply {
                // The count grows even when shiftEffects is false, so the new timeline is added
                // without moving existing effects.
                timelineCount++
                if (shiftEffects) {
                    // Move every effect one timeline down
                    val newList = getEffects().mapNotNull<ObjectEffect, ObjectEffect> {
                        when (it) {
                            is ObjectEffect.c_2 -> it.copy(timelineIndex = it.timelineIndex + 1)
                            is ObjectEffect.b_2 -> it.copy(timelineIndex = it.timelineIndex + 1)
                            is ObjectEffect.a_2 -> it.copy(timelineIndex = it.timelineIndex + 1)
                            else -> null
                        }
                    }
                    updateEffects(newList, save = true)
                }
            }
        }

        override fun p(transition: TransitionData) {}

        override fun c(range: VideoRecordRange) {}

        override fun d(range: VideoRecordRange) {}

        override fun f(range: VideoRecordRange) {}

        override fun i(item: TimelineItem): Boolean {
            return false
        }

        override fun h(item: TimelineItem): TimelineItem? {
            return null
        }

        override fun n(item: TimelineItem) {
            showIfNoTextStyleSheet {
                viewModel.onEffectSelected(item as? ObjectEffect)
            }
        }

        override fun m(item: TimelineItem) {
            // A hard cast, so an item that is not an ObjectEffect throws ClassCastException. The
            // selection handler above passes null instead.
            viewModel.applyEffectChange(item as ObjectEffect)
        }

        override fun e(timeMs: Long): String {
            return TimeFormatter.TimeFormatterDefaults.formatWithDefaultLocale(viewModel.timeFormat, timeMs)
        }

        override fun w(fromUser: Boolean, positionMs: Long) {
            // toInt() keeps only the low 32 bits, so positions above 2,147,483,647 ms (about 24.8
            // days) wrap around.
            viewModel.seekTo(positionMs.toInt())
        }

        override fun u(positionMs: Long) {
            // do nothing
        }

        override fun a(): Long {
            return 0
        }
    }

    private val boardCallback = object : BoardView.c_2 {

        override fun a(): Size {
            return viewModel.getAspectSize()
        }

        override fun b(effect: ObjectEffect) {
            showIfNoTextStyleSheet {
                viewModel.onEffectPressed(effect)
            }
        }

        override fun c(effect: ObjectEffect?) {
            showIfNoTextStyleSheet {
                if (effect != null) {
                    viewModel.onEffectPressed(effect)
                } else {
                    viewModel.clearSelection()
                }
            }
        }

        override fun f(effect: ObjectEffect) {
            // do nothing
        }

        override fun e(effect: ObjectEffect, params: ObjectEffectCoordinatesParams) {
            viewModel.apply {
                // Effects matched by a_2.b are updated in place by their id. Any other supported
                // type is replaced by a copy with a fresh creation timestamp, and types outside
                // the when are ignored.
                if (com.fenriro.sdk.veui.domain.effects.a_2.b(effect)) {
                    updateEffectCoordinates(effect.a(), params)
                } else {
                    val updatedEffect = when (effect) {
                        is ObjectEffect.c_2 -> effect.copy(
                            coordinatesParams = params,
                            creationTimestampMs = System.currentTimeMillis()
                        )
                        is ObjectEffect.b_2 -> effect.copy(
                            coordinatesParams = params,
                            creationTimestampMs = System.currentTimeMillis()
                        )
                        is ObjectEffect.BlurEffect -> effect.copy(
                            coordinatesParams = params,
                            creationTimestampMs = System.currentTimeMillis()
                        ).also { drawShapeMask(it.u, it.o, it.t) }
                        else -> null
                    }
                    if (updatedEffect != null) {
                        applyEffectChange(updatedEffect)
                    }
                }
            }
        }

        override fun d(effect: ObjectEffect, params: ObjectEffectCoordinatesParams) {
            // do nothing
        }
    }

    companion object {
    }

    override fun getInsetViews(): Sequence<View> {
        return sequenceOf(binding.parentView)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel.apply {
            effectData = ObjectEffectEditorViewModel.ObjectEditorViewModelData(
                uuid = requireArguments().getParcelable<ParcelUuid>("EXTRA_EFFECT_UUID"),
                type = effectType
            )
            // Playback is flagged as running from the start only in captions mode.
            isEffectPlaying = isCaptions
        }
        // Tied to this fragment's lifecycle, so the dispatcher drops the callback once the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.apply {
            // The surface is detached from the player before release() runs.
            binding.surfaceView.holder.let {
                player?.detachSurface(it)
            }
            release()
        }
    }

    override fun onStart() {
        super.onStart()
        viewModel.apply {
            // A process in state a_2 is logged as cancelled and restarted each time the fragment
            // starts in captions mode.
            if (isCaptionsMode() &&
                captionsProcess.state.value is com.fenriro.sdk.veui.data.captions.e_2.b_2.a_2
            ) {
                Log.d("EffectEditorViewModel", "Previous captions process was canceled. Restart!")
                LoggerHolder.logger?.debug("EffectEditorViewModel", "Previous captions process was canceled. Restart!")
                startCaptions(true)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Playback is stopped and reset whenever the fragment leaves the started state.
        viewModel.stopAndReset()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        viewModel.apply {
            binding.surfaceView.holder.run {
                // The surface gets its own list copy of the ranges.
                attachSurface(this, effectRanges.items.toList())
            }
        }

        binding.videoTimeline.apply {
            setActionCallback(timelineCallback)
            val ranges = effectRanges.items
            z(ranges, emptyList())
            val videoDuration = SegmentUtils.totalDuration(segments = ranges)
            // The duration label stays empty when t is null.
            q0.f.text = t?.e(videoDuration) ?: ""
            setTimelineViewProvider(
                inject<TimelineViewProvider>(named("objectEffectTimelineViewProvider")).value
            )
            setTimelineCount(viewModel.timelineCount)
            setMaxVisibleTimelineCount(viewModel.timelineParams.maxVisibleTimelineCount)
            A()
        }

        binding.playbackController.setCallback(playbackCallback)
        binding.actionButtonsList.adapter = effectAdapter

        val imageLoader = inject<ImageLoader>(parameters = { parametersOf(this) }).value
        binding.boardView.apply {
            setImageLoader(imageLoader)
            setOnActionCallback(boardCallback)
            visibility = View.VISIBLE
        }

        binding.videoTimeline.addOnLayoutChangeListener(LayoutHeightChangeListener(this, 1))

        viewModel.playingLiveData.nonNull()
            .observe(viewLifecycleOwner, ObserverAdapter(PlayingObserver(binding)))

        viewModel.positionLiveData.nonNull()
            .observe(viewLifecycleOwner, ObserverAdapter(PositionObserver(binding)))

        // Consecutive equal playback states are not dispatched twice.
        Transformations.distinctUntilChanged(viewModel.playbackStateLiveData).nonNull()
            .observe(viewLifecycleOwner, ObserverAdapter(PlaybackStateObserver(binding)))

        // The collector only runs while the lifecycle is at least started.
        lifecycleScope.launchWhenStarted(EffectsCollector(this, binding))

        Transformations.b(viewModel.effectsLiveData, EffectsByTypeFilter(viewModel, effectType)).nonNull()
            .observe(viewLifecycleOwner, ObserverAdapter(TimelineEffectsObserver(binding, this)))

        viewModel.effectsLiveData.nonNull()
            .observe(viewLifecycleOwner, ObserverAdapter(EffectsObserver(binding)))

        viewModel.selectedLiveData.observe(viewLifecycleOwner, Observer(SelectedEffectObserver(binding, this)))

        Transformations.distinctUntilChanged(viewModel.canAddState.asLiveData()).nonNull()
            .observe(viewLifecycleOwner, ObserverAdapter(CanAddStateObserver(this)))

        viewModel.navigationEvents.observe(viewLifecycleOwner, ErrorObserver(fragment = this))

        viewModel.viewportLiveData.observe(viewLifecycleOwner, Observer(ViewportObserver(binding)))

        viewModel.thumbsLiveData.observe(viewLifecycleOwner, ResultObserver(fragment = this))

        // The board has zero width and height until it is laid out, so its size is reported after
        // layout.
        view.doOnLayout {
            viewModel.onBoardSizeReady(Size(binding.boardView.width, binding.boardView.height))
        }
    }

    private fun showIfNoTextStyleSheet(action: () -> Unit) {
        // Board and timeline taps are ignored while a "TextStyleBottomSheet" fragment is attached
        // to the activity.
        if (requireActivity().supportFragmentManager.C("TextStyleBottomSheet") == null) {
            action()
        }
    }

    private fun getBoardBottomInset(): Int {
        val array = IntArray(2)

        binding.playbackController.getLocationInWindow(array)

        // Pixels from the controller's top edge down to the screen bottom. With a 2000 px screen,
        // a top at y=1700 and a height of 150, this gives 300 and a peek height of 450.
        val distanceToScreenBottom = Resources.getSystem().displayMetrics.heightPixels - array[1]

        return binding.playbackController.height + distanceToScreenBottom
    }

    private fun getTimelineTopInset(): Int {
        val array = IntArray(2)

        binding.videoTimelineParent.getLocationInWindow(array)

        // The array is reused, so the timeline's bottom edge is read before the surface's position
        // overwrites it. With a timeline top of 1200, a height of 400 and a surface top of 100,
        // the max height is 1500.
        val controllerBottomY = array[1] + binding.videoTimelineParent.height

        binding.surfaceView.getLocationInWindow(array)

        val surfaceTopY = array[1]

        return controllerBottomY - surfaceTopY
    }

    fun showCaptionsSheet() {
        val peekHeight = getBoardBottomInset()
        val maxHeight = getTimelineTopInset()
        val sheet = com.fenriro.sdk.veui.ui.captions.a_2()
        sheet.arguments = bundleOf(
            "PEEK_HEIGHT" to peekHeight,
            "MAX_HEIGHT" to maxHeight
        )
        sheet.h0(requireActivity().supportFragmentManager, "CaptionsBottomSheet")
    }

    override fun onInsetsReady() {
        // The board is made visible once insets are applied.
        setBoardVisible(visible = true)
    }

    private fun setBoardVisible(visible: Boolean) {
        binding.boardView.visibility =
            if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun onPanelClosed() {
        // No op
    }

    override fun onDeleteAll() {
        viewModel.apply {
            editingCaptions.l(emptyList())
            // Runs after the captions list is emptied, so effects no longer matched are removed.
            removeUnmatchedEffects()
        }
    }

    override fun onItemSelected(params: StickerEffectParams) {
        viewModel.apply {
            // New effects start at the current position (0 when none is known), end at
            // maxDuration, and take their layer from the effects overlapping that span.
            val currentPosition = positionLiveData.value ?: 0
            val effectStartTime = currentPosition.toLong()
            val effectEndTime = maxDuration
            val layerIdx = findMostRecentIndex(effectStartTime, effectEndTime, getEffects())
            val screenCoordinates = createCoordinatesParams(
                width = params.width,
                height = params.height,
                canvasSize = getAspectSize()
            )

            // The same id keys the stored sticker, the effect and the hi-res load, so the loaded
            // GIF reaches this effect.
            val uuid = ParcelUuid(UUID.randomUUID())

            // The sticker is added only when saving its buffer yields a non-null result; otherwise
            // nothing is added.
            playerSettings.saveSticker(uuid.toString(), params.stickerBuffer)?.let {
                val newStickerEffect = ObjectEffect.b_2(
                    uuid,
                    effectStartTime,
                    effectEndTime,
                    layerIdx,
                    screenCoordinates,
                    it,
                    params.title,
                    params.hiResUrl
                )
                addEffect(newStickerEffect)
                loadHiResGif(
                    effectId = uuid,
                    thumbUri = it,
                    hiResUrl = params.hiResUrl
                )
            }
        }
    }

    override fun onEffectAdded(c: ObjectEffect.c_2) {
        viewModel.removeEffect(c)
    }

    override fun onEffectRemoved(c: ObjectEffect.c_2) {
        viewModel.applyTextEffect(effect = c)
    }

    override fun onEditCleared() {
        setBoardVisible(visible = true)
    }

    override fun onThumbnailReady(
        bitmap: Bitmap,
        style: TextOnVideoAppearanceParams,
        angle: Float
    ) {
        viewModel.apply {
            val currentPosition = positionLiveData.value ?: 0
            val effectStartTime = currentPosition.toLong()
            val effectEndTime = maxDuration
            val layerIdx = findMostRecentIndex(effectStartTime, effectEndTime, getEffects())
            val textEffect = ObjectEffect.c_2(
                ParcelUuid(UUID.randomUUID()),
                effectStartTime,
                effectEndTime,
                layerIdx,
                createCoordinatesParams(
                    width = bitmap.width,
                    height = bitmap.height,
                    canvasSize = getAspectSize(),
                    angle = angle
                ),
                textParams = style,
                bitmap = bitmap
            )
            addEffect(textEffect)
            // The bitmap is stored under the id of the effect just added.
            playerSettings.saveBitmap(
                id = textEffect.k,
                bitmap = textEffect.r
            )
        }
    }

    override fun onDeleteSelected() {
        viewModel.apply {
            val selectedTextEffect = selectedLiveData.value
            if (selectedTextEffect != null) {
                // A caption is dropped only when both its start and its end match the selected
                // effect's span. For example, start 2000 with duration 1500 removes the caption
                // spanning 2000–3500.
                editingCaptions.l(editingCaptions.value?.filterNot { checkableCaption ->
                    checkableCaption.data.captionsData.endTime == selectedTextEffect.startOnTimelineMs + selectedTextEffect.effectDurationMs &&
                            checkableCaption.data.captionsData.startTime == selectedTextEffect.startOnTimelineMs
                })

                val captions = captionsUiSubtitles.value?.filterNot { checkableCaption ->
                    checkableCaption.data.endTime == selectedTextEffect.startOnTimelineMs + selectedTextEffect.effectDurationMs &&
                            checkableCaption.data.startTime == selectedTextEffect.startOnTimelineMs
                } ?: emptyList()
                notifyCheckableCaptions(captions)
            }
            // Runs even when nothing is selected, after the matching captions are filtered out.
            deleteSelectedEffect()
        }
    }
}

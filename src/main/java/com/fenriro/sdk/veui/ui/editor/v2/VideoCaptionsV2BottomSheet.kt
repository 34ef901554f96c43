/*
 * Hosts the captions editor: it creates, previews, styles and applies captions for the editor
 * timeline, backed by an activity-scoped CaptionsViewModel. onViewCreated either reuses styled
 * caption effects already on the timeline or starts loading captions. It then registers LiveData
 * observers, each built with this fragment, and the view sets below let them show one screen at a
 * time through showOnlyViews. Style edits flow from the action view and adapters through
 * buildCaptionStyle into viewModel.updateTextEffect. The host is reached through
 * CaptionsBottomSheetCallback, which is resolved in onAttach and cleared in onDestroyView.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.captions.CaptionsColorAdapter
import app.captions.LanguageAdapter
import app.captions.PreviewAdapter
import app.captions.TypefaceAdapter
import app.binding.CaptionsEditorBinding
import app.captions2.CaptionsViewModel
import app.captions2.discardCaptionChangesCoroutine
import app.captions2.state.CaptionsBottomSheetState
import app.captions2.stopCaptionsCoroutine
import app.editor.callbacks2.AdapterListUpdater
import app.editor.callbacks2.BottomSheetShowListener2
import app.editor.callbacks2.CaptionsClickListener
import app.editor.callbacks2.CaptionsDialogCoroutine
import app.editor.callbacks2.CaptionsListUpdater
import app.editor.callbacks2.CaptionsScrollHandler
import app.editor.callbacks2.CaptionsStateHandler
import app.editor.callbacks2.EditorBottomSheet
import app.editor.callbacks2.EffectsListUpdater
import app.editor.callbacks2.OfflineSnackbarObserver
import app.editor.callbacks2.PlayerTouchBlocker
import app.editor.callbacks2.SelectedStateHandler
import app.editor.callbacks2.SetPreviewTracksLambda
import app.editor.callbacks2.SubmitEffectsListAction
import app.editor.callbacks2.TextStyleUpdateAction
import app.editor.callbacks2.TitleTextLambda
import app.editor.callbacks2.TouchEventForwarder2
import app.editor2.EditorAlertType
import app.effects6.EffectCollection
import logging.LoggerHolder
import app.ui2.Alignment
import app.ui2.StyleId
import by.kirich1409.viewbindingdelegate.viewBinding
import dalsalor.CaptionsLanguageSelectionItem
import dalsalor.CaptionsStyle
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isStyledCaption
import com.fenriro.sdk.veui.ui.captions.CaptionsStyleActionView
import com.misavia.learning.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import ui.textstyle.TextStyleAdapter
import textstyle.TextStyleGroupAdapter
import java.lang.ref.WeakReference

internal class VideoCaptionsV2BottomSheet :
    BottomSheetDialogFragment(R.layout.captions_bottom_sheet) {

    /**
     * Scoped to the activity, so the host activity's other fragments share this same instance and
     * its LiveData.
     */
    val viewModel by activityViewModel<CaptionsViewModel>()

    val binding by viewBinding(CaptionsEditorBinding::bind)

    /**
     * Its selectedItems feed colorAdapter; each element is cast to Int, so a non-Int element
     * throws ClassCastException.
     */
    private val colorsConfig by inject<EffectCollection>()

    /**
     * requireArguments throws if the sheet was created without arguments; a missing key reads as
     * 0. NONE is used because these lazies are only touched on the main thread.
     */
    internal val peekHeight by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getInt(PEEK_HEIGHT)
    }

    /**
     * Applied to the root view's height in onViewCreated, while peekHeight sizes the container.
     */
    private val maxHeight by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getInt(MAX_HEIGHT)
    }

    internal val fontAdapter by lazy(LazyThreadSafetyMode.NONE) {
        TypefaceAdapter(EffectUpdateListener(this))
    }


    /**
     * The colors are submitted once, when first accessed. When no animation is selected, the first
     * color is preselected; first() throws if the configured list is empty.
     */
    val colorAdapter by lazy(LazyThreadSafetyMode.NONE) {
        val margin = resources.getDimension(R.dimen.captions_colors_margin).toInt()
        CaptionsColorAdapter(
            ProgressChangeListener(this),
            margin
        ).apply {
            submitList(colorsConfig.selectedItems.map { it as Int })
            if (viewModel.selectedAnimation is StyleId.Empty) {
                selectByValue(colorsConfig.selectedItems.first() as Int)
            }
        }
    }

    internal val previewAdapter by lazy(LazyThreadSafetyMode.NONE) {
        // Row height is what the peek area leaves below the header and the divider margin,
        // truncated to Int; e.g. peek 600, divider margin 16, header 56 gives 528.
        val height = (peekHeight -
                resources.getDimension(R.dimen.captions_bottom_sheet_divider_margin_top) -
                resources.getDimension(R.dimen.captions_bottom_sheet_header_height)).toInt()
        PreviewAdapter(height)
    }

    val previewPadding by lazy(LazyThreadSafetyMode.NONE) {
        // Doubled to cover both top and bottom padding; e.g. 8 px vertical padding gives 16.
        resources.getDimension(R.dimen.captions_preview_padding_vertical).toInt().times(2)
    }

    val styleView by lazy(LazyThreadSafetyMode.NONE) {
        SnapToStartScroller(this, requireContext())
    }

    /**
     * Rebuilds the list so only the entries matching the tapped language are selected; a null list
     * stays null. Captions are not reloaded here: applyCaptions does that when done is pressed.
     */
    internal val languagesAdapter: LanguageAdapter = LanguageAdapter { item ->
        val language = item.captionsLanguage
        viewModel.languageItems.value = viewModel.languageItems.value?.map {
            CaptionsLanguageSelectionItem(it.captionsLanguage, language == it.captionsLanguage)
        }
    }

    internal val textStyleAdapter: TextStyleGroupAdapter = TextStyleGroupAdapter { style ->
        viewModel.selectTextStyleGroup(style.data)
    }

    /**
     * Picking a style turns off the fill background. Style value 0 restores the first color, and
     * any other value clears the color selection with -1; buildCaptionStyle then falls back to
     * index 0. The animation is stored before applyCaptionStyle reads it.
     */
    internal val typefaceAdapter: TextStyleAdapter = TextStyleAdapter { style ->
        binding.textActionsView.textFillBackground = false
        if (style.data.value == 0L) {
            colorAdapter.selectFirst()
        } else {
            colorAdapter.selectPosition(-1)
        }
        viewModel.selectAnimation(style.data)
        applyCaptionStyle()
    }

    /**
     * The typeface, color and style tabs are mutually exclusive: each handler hides the other two
     * panels before showing its own.
     */
    private val actionCallback: CaptionsStyleActionView.ActionCallback =
        object : CaptionsStyleActionView.ActionCallback {
            override fun onTypefaceClick() {
                setTextStyleVisible(false)
                setTextColorVisible(false)
                setTextFontVisible(true)
            }

            override fun onColorClick() {
                setTextStyleVisible(false)
                setTextFontVisible(false)
                setTextColorVisible(true)
            }

            // Leaving an animated style restores a color selection, because picking a non-zero
            // style cleared it. The animation is reset to Empty before the style is rebuilt.
            override fun onFillClick() {
                if (viewModel.selectedAnimation !is StyleId.Empty) {
                    colorAdapter.selectFirst()
                }
                viewModel.selectAnimation(StyleId.Empty.INSTANCE)
                applyCaptionStyle()
            }

            override fun onStyleClick() {
                setTextFontVisible(false)
                setTextColorVisible(false)
                setTextStyleVisible(true)
            }

            // Alignment lives in textActionsView, so re-applying is enough: buildCaptionStyle
            // reads the current alignment.
            override fun onAlignClick() {
                applyCaptionStyle()
            }
        }

    // Seeks to the first visible caption when a drag ends and follows the list while it scrolls
    val captionsScrollListener = object : RecyclerView.OnScrollListener() {
        // Settling is never stored, so a drag followed by a fling still ends as dragging→idle and
        // triggers the seek.
        private var lastState = -1

        override fun onScrollStateChanged(
            recyclerView: RecyclerView,
            newState: Int
        ) {
            // Any drag pauses playback so the list and the player do not fight.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                viewModel.playCaptions(false)
            } else if (lastState == RecyclerView.SCROLL_STATE_DRAGGING
                && newState == RecyclerView.SCROLL_STATE_IDLE) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val findCaption = layoutManager.findFirstVisibleItemPosition()
                viewModel.captionItems.value?.let {
                    // NO_POSITION maps to the last caption. getOrNull covers an empty list, where
                    // size - 1 is -1, so nothing happens.
                    val effect = it.getOrNull(if (findCaption == RecyclerView.NO_POSITION) it.size - 1 else findCaption)
                    effect?.let {
                        // Seeks to the caption's start time, narrowed to Int.
                        viewModel.seekToCaption(it.data.startTime.toInt())
                    }
                }
                // Playback resumes after every drag, even when no caption was found to seek to.
                viewModel.playCaptions(true)
            }

            if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
                lastState = newState
            }
        }

        // Runs on every scroll step, including programmatic ones, selecting whichever caption is
        // at the top.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val findCaption = layoutManager.findFirstVisibleItemPosition()
            viewModel.captionItems.value?.let {
                val effect = it.getOrNull(if (findCaption == RecyclerView.NO_POSITION) it.size - 1 else findCaption)
                effect?.let {
                    viewModel.selectCaption(it.data)
                }
            }
        }
    }

    /**
     * Universe for showOnlyViews: only views in this set are ever hidden by it. The repeated
     * typefaceList entry collapses, since this is a set.
     */
    val mainViews: Set<View> by lazy {
        with(binding) {
            setOf(
                languagesList,
                languageText,
                view,
                closeButton,
                doneButton,
                previewList,
                divider,
                clearButton,
                styleButton,
                editButton,
                playButton,
                noSpeechText,
                textActionsView,
                typefaceList,
                progressText,
                creatingCaptionsText,
                progressIndicator,
                textColorList,
                typefaceList,
                connectionErrorText,
                noInternetText,
                tryAgainButton,
                styleGroupList,
                styleList
            )
        }
    }

    /**
     * Shown when captions fail to load; tryAgainButton reloads them.
     */
    val errorViews: Set<View> by lazy {
        with(binding) {
            setOf(
                view,
                closeButton,
                languageText,
                divider,
                connectionErrorText,
                noInternetText,
                tryAgainButton
            )
        }
    }

    /**
     * Shown while captions are being created.
     */
    val progressViews: Set<View> by lazy {
        with(binding) {
            setOf(
                view,
                languageText,
                closeButton,
                progressText,
                creatingCaptionsText,
                progressIndicator,
                divider
            )
        }
    }

    /**
     * Preview of generated captions with play, edit, style, clear and done controls.
     */
    val previewViews: Set<View> by lazy {
        with(binding) {
            setOf(
                view,
                closeButton,
                doneButton,
                playButton,
                languageText,
                editButton,
                styleButton,
                clearButton,
                divider,
                previewList
            )
        }
    }

    /**
     * Shown when no speech was found to caption.
     */
    val noSpeechViews: Set<View> by lazy {
        with(binding) {
            setOf(
                view,
                closeButton,
                languageText,
                divider,
                noSpeechText
            )
        }
    }

    /**
     * Language picker: everything else, including close, is hidden, so done is the only way
     * forward from here.
     */
    val languageViews: Set<View> by lazy {
        with(binding) {
            setOf(
                languagesList,
                doneButton
            )
        }
    }

    /**
     * Style panel; the individual tab lists are toggled separately by the set*Visible helpers.
     */
    val textActionsViews: Set<View> by lazy {
        with(binding) {
            setOf(
                view,
                closeButton,
                doneButton,
                textActionsView
            )
        }
    }

    /**
     * Every use is a safe call, so with no host, closing and applying still work but notify no
     * one.
     */
    private var callback: CaptionsBottomSheetCallback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The fragment's own theme is passed so the dialog matches it; the show listener receives
        // both the dialog and this fragment.
        return EditorBottomSheet(this, requireContext(), theme).apply {
            setOnShowListener(BottomSheetShowListener2(this, this@VideoCaptionsV2BottomSheet))
        }
    }

    private fun setTextColorVisible(visible: Boolean) {
        // isInvisible keeps the list's layout space, whereas the style lists below use isVisible
        // and collapse to GONE.
        binding.textColorList.isInvisible = !visible
        binding.textActionsView.binding.actionIcon.isActivated = visible
    }

    private fun setTextStyleVisible(visible: Boolean) {
        binding.textActionsView.binding.thirdIcon.isActivated = visible
        binding.styleGroupList.isVisible = visible
        binding.styleList.isVisible = visible
    }

    private fun setTextFontVisible(visible: Boolean) {
        binding.typefaceList.isInvisible = !visible
        binding.textActionsView.binding.fourthIcon.isActivated = visible
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment is preferred over the host context; if neither implements the
        // interface, the failure is logged and callback stays null.
        callback = when {
            parentFragment is CaptionsBottomSheetCallback -> {
                parentFragment as CaptionsBottomSheetCallback
            }
            this.context is CaptionsBottomSheetCallback -> {
                this.context as CaptionsBottomSheetCallback
            }
            else -> {
                val tag = VideoCaptionsV2BottomSheet::class.java.simpleName
                // Separates a missing context from a host that simply does not implement the
                // callback, so the log says which one happened.
                if (this.context == null) {
                    Log.e(tag, "Fragment not attached to host", null)
                    LoggerHolder.logger?.log(tag, "Fragment not attached to host")
                } else {
                    val message = "Can not get ${CaptionsBottomSheetCallback::class.java.simpleName} callback"
                    Log.e(tag, message, null)
                    LoggerHolder.logger?.log(tag, message)
                }
                null
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        Log.d("CaptionsBottomSheet", "onDestroyView")
        LoggerHolder.logger?.log("CaptionsBottomSheet", "onDestroyView")
        Log.d("CaptionsVM", "Stop captions")
        LoggerHolder.logger?.log("CaptionsVM", "Stop captions")
        // Teardown mirrors onViewCreated: captions stop.
        viewModel.viewModelScope.launch { stopCaptionsCoroutine(viewModel) }
        // After this, dismissSheet and the back paths notify no host until onAttach sets the
        // callback again.
        callback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.apply {
            // Removes the dim so the editor behind the sheet stays fully visible.
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        viewModel.apply {
            updateLanguageItems()

            // Existing captions are reused as the timeline's styled caption text effects, with
            // buttons excluded; only a timeline without captions triggers a fresh load.
            val containsCaptions = timeline.containsCaptions()
            val message = "Prepare captions processing: contains = $containsCaptions"
            Log.d("CaptionsProcessor", message)
            LoggerHolder.logger?.log("CaptionsProcessor", message)
            if (containsCaptions) {
                textEffects = timeline.buildEffectList(withoutButtons = true)
                    .filter { it.isStyledCaption() }.filterIsInstance<ObjectEffect.TextEffect>()
            } else {
                loadCaptions()
            }

            // Observers are bound to viewLifecycleOwner, so they are removed with the view and
            // re-added if the view is recreated.
            bottomSheetState.observe(viewLifecycleOwner, CaptionsStateHandler(this@VideoCaptionsV2BottomSheet))
            languageItems.observe(viewLifecycleOwner, SetPreviewTracksLambda(this@VideoCaptionsV2BottomSheet))
            currentLanguage.observe(viewLifecycleOwner, TitleTextLambda(this@VideoCaptionsV2BottomSheet))
            captionItems.observe(viewLifecycleOwner, CaptionsListUpdater(this@VideoCaptionsV2BottomSheet))
            autoPlayEnabled.observe(viewLifecycleOwner, SelectedStateHandler(this@VideoCaptionsV2BottomSheet))
            playableSegment.observe(viewLifecycleOwner, CaptionsScrollHandler(this@VideoCaptionsV2BottomSheet))
            scrollerEnabled.observe(viewLifecycleOwner, AvailabilityScrollListener(this@VideoCaptionsV2BottomSheet))
            // Tied to the fragment's lifecycleScope rather than the view; the block runs only
            // while the fragment is at least STARTED.
            lifecycleScope.launchWhenStarted { CaptionsDialogCoroutine(this@VideoCaptionsV2BottomSheet).observe() }
            animationItems.observe(viewLifecycleOwner, AdapterListUpdater(this@VideoCaptionsV2BottomSheet))
            textStyleItems.observe(viewLifecycleOwner, EffectsListUpdater(this@VideoCaptionsV2BottomSheet))
            typefaceItems.observe(viewLifecycleOwner, SubmitEffectsListAction(this@VideoCaptionsV2BottomSheet))
            styleState.observe(viewLifecycleOwner, TextStyleUpdateAction(this@VideoCaptionsV2BottomSheet))

            binding.apply {
                root.updateLayoutParams<ViewGroup.LayoutParams> { height = maxHeight }
                container.updateLayoutParams<ViewGroup.LayoutParams> { height = peekHeight }

                progressIndicator.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    // Only the indicator size is halved before subtracting, and the result is
                    // integer-divided; e.g. peek 600, size 48 gives (600 - 24) / 2 = 288.
                    topMargin =
                        (peekHeight - this@VideoCaptionsV2BottomSheet.resources.getDimension(R.dimen.captions_progress_size).toInt() / 2) / 2
                }

                languagesList.adapter = languagesAdapter
                previewList.adapter = previewAdapter
                styleGroupList.adapter = textStyleAdapter
                styleList.adapter = typefaceAdapter
                // Three columns; typefaceList below uses the same grid.
                styleList.layoutManager = GridLayoutManager(requireContext(), 3)

                playButton.setOnClickListener { toggle() }
                languageText.setOnClickListener { showLanguagesList() }
                // Opens the style panel, snapshotting the current style first.
                styleButton.setOnClickListener { resetCaptions() }
                doneButton.setOnClickListener { applyCaptions() }
                // Close follows the same state-dependent path as back.
                closeButton.setOnClickListener { handleBackAction() }

                editButton.setOnClickListener(CaptionsClickListener(this@VideoCaptionsV2BottomSheet))
                clearButton.setOnClickListener { viewModel.clear() }

                textActionsView.actionCallback = actionCallback
                // thirdIcon is the style tab (see setTextStyleVisible), hidden when the project
                // lacks text style support.
                if (!viewModel.project.supportsTextStyles) {
                    textActionsView.binding.thirdIcon.isVisible = false
                }
                typefaceList.layoutManager = GridLayoutManager(requireContext(), 3)
                typefaceList.adapter = fontAdapter
                textColorList.adapter = colorAdapter

                root.setMotionEventListener(TouchEventForwarder2(this@VideoCaptionsV2BottomSheet))
                tryAgainButton.setOnClickListener { viewModel.loadCaptions() }

                container.setOnTouchListener(PlayerTouchBlocker())

                viewModel.loadingState.observe(viewLifecycleOwner, OfflineSnackbarObserver(this@VideoCaptionsV2BottomSheet))
            }
        }
    }

    /**
     * The host is notified before the dialog is dismissed.
     */
    fun dismissSheet() {
        callback?.onBottomSheetClosed()
        dialog?.dismiss()
    }

    /**
     * Back steps down through the states. Opened (the style panel) reverts unsaved style changes
     * and returns to the captions (Loading). The captions ask for confirmation before discarding.
     * Progress discards without asking. Any other state just closes the sheet.
     */
    fun handleBackAction() {
        when (viewModel.bottomSheetState.value) {
            is CaptionsBottomSheetState.Opened -> {
                viewModel.apply {
                    // editState is the snapshot taken in resetCaptions; createState is the
                    // fallback. The effect is only rewritten when the style actually changed.
                    val initialCaptionStyle = editState ?: createState()
                    if (buildCaptionStyle() != initialCaptionStyle) {
                        updateTextEffect(initialCaptionStyle)
                    }
                    onBottomSheetStateChanged(CaptionsBottomSheetState.Loading)
                }
                // Resets the panel controls to defaults. The !! and first() throw if typeface
                // items are null or empty.
                binding.textActionsView.currentTextAlignment = Alignment.CENTER
                viewModel.selectTypeface(viewModel.typefaceItems.value!!.first().data)
                binding.textActionsView.textFillBackground = false
                colorAdapter.selectFirst()
                viewModel.selectAnimationForTime(0)
            }
            is CaptionsBottomSheetState.Loading -> {
                // The sheet is not dismissed here; only the first of the three lambdas acts,
                // reverting the language items, discarding the changes and notifying the host.
                viewModel.assetLoader.show(
                    WeakReference(requireContext()),
                    childFragmentManager,
                    EditorAlertType.DISCARD_CAPTIONS,
                    false,
                    {
                        viewModel.updateLanguageItems()
                        viewModel.viewModelScope.launch { discardCaptionChangesCoroutine(viewModel) }
                        callback?.onBottomSheetClosed()
                    },
                    {},
                    {}
                )
            }
            is CaptionsBottomSheetState.Progress -> {
                // Same discard as the confirmed dialog, but immediate. The sheet itself stays
                // until the host acts.
                viewModel.updateLanguageItems()
                viewModel.viewModelScope.launch { discardCaptionChangesCoroutine(viewModel) }
                callback?.onBottomSheetClosed()
            }
            else -> dismissSheet()
        }
    }

    /**
     * Assembles the style from four sources: the action view (alignment, fill), the checked
     * typeface (falling back to the first), the selected color and the selected animation. It
     * throws if typefaceItems is null or empty.
     */
    fun buildCaptionStyle(): CaptionsStyle {
        val currentTextAlignment = binding.textActionsView.currentTextAlignment
        val font = viewModel.typefaceItems.value?.firstOrNull {
            it.checked
        } ?: viewModel.typefaceItems.value?.first()!!
        val fontFamily = font.data.name
        val isFillBackground = binding.textActionsView.textFillBackground
        // A negative selection falls back to the first color; e.g. selectedPosition -1 reads
        // currentList[0]. An empty color list throws.
        val color = colorAdapter.currentList[colorAdapter.selectedPosition.takeIf { it >= 0 } ?: 0]
        val animationStyle = viewModel.selectedAnimation.value

        return CaptionsStyle(currentTextAlignment, fontFamily, isFillBackground, color, animationStyle)
    }

    internal fun applyCaptionStyle() {
        viewModel.updateTextEffect(buildCaptionStyle())
    }

    // Plays the captions, or pauses them while they play
    private fun toggle() {
        // A null autoPlayEnabled counts as paused, so the toggle starts playback.
        viewModel.playCaptions(viewModel.autoPlayEnabled.value != true)
    }

    // The language list; done then makes the captions again in the checked language
    private fun showLanguagesList() {
        // The Closed state is what the language list is shown under; applyCaptions checks for it.
        viewModel.onBottomSheetStateChanged(CaptionsBottomSheetState.Closed)
    }

    // The style panel over the captions; the style it opens with is what back puts back
    private fun resetCaptions() {
        // Must be set before the state change, since back compares against this snapshot to
        // revert.
        viewModel.editState = buildCaptionStyle()
        viewModel.onBottomSheetStateChanged(CaptionsBottomSheetState.Opened)
    }

    /**
     * On the language list, makes the captions again in the checked language; otherwise the
     * captions stay on the timeline and the host learns they were applied.
     */
    private fun applyCaptions() {
        // If no language is checked, currentLanguage keeps its value and captions reload in that
        // language.
        if (viewModel.bottomSheetState.value == CaptionsBottomSheetState.Closed) {
            viewModel.languageItems.value?.firstOrNull { it.isSelected }?.let {
                viewModel.currentLanguage.value = it.captionsLanguage
            }
            viewModel.onBottomSheetStateChanged(CaptionsBottomSheetState.Loading)
            viewModel.loadCaptions()
        } else {
            callback?.onCaptionsApplied()
            dismissSheet()
        }
    }

    // Shows the given views and makes every other sheet view invisible
    fun showOnlyViews(views: Set<View>) {
        (mainViews - views).forEach {
            // Hidden views keep their layout space. Views passed in but outside mainViews are
            // still shown.
            it.isInvisible = true
        }
        views.forEach {
            it.isVisible = true
        }
    }

    /**
     * Implemented by the parent fragment or the host activity; see onAttach.
     */
    interface CaptionsBottomSheetCallback {

        fun onBottomSheetClosed()

        fun onCaptionsApplied()
    }

    companion object {

        /**
         * Argument keys; the creator must store both heights as ints, in pixels, since they are
         * assigned directly to layout heights.
         */
        private const val PEEK_HEIGHT = "PEEK_HEIGHT"
        private const val MAX_HEIGHT = "MAX_HEIGHT"
    }
}

/*
 * Runs the captions editing sheet. It is a bottom sheet that mirrors an activity-scoped
 * ObjectEffectEditorViewModel: observers push the model's lists into the language, preview, style,
 * typeface and color adapters, and the current CaptionsState picks which group of views is shown.
 * User actions go back the other way. Taps on styles, fill, alignment and colors rebuild a
 * CaptionsStyle from what the UI currently shows and send it to updateTextEffectAtTime, while
 * scrolling the preview list selects, seeks and pauses or resumes captions. The sheet needs
 * PEEK_HEIGHT and MAX_HEIGHT arguments before its lazy sizes are read.
 */
package com.fenriro.sdk.veui.ui.captions

import app.editor2.EditorAlertType
import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import app.captions.CaptionsColorAdapter
import app.captions.LanguageAdapter
import app.captions.PreviewAdapter
import app.captions.TypefaceAdapter
import dalsalor.CaptionsLanguageSelectionItem
import dalsalor.CaptionsState
import dalsalor.CaptionsStyle
import app.binding.CaptionsEditorBinding
import com.misavia.learning.R
import app.view.statusBarHeight
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import logging.LoggerHolder
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import app.effects6.EffectCollection
import app.captions.callbacks.CaptionsBottomSheetDialog
import app.captions.callbacks.CaptionsDialogShowListener
import app.captions.callbacks.TouchEventForwarder
import app.ui2.Alignment
import app.ui2.StyleId
import ui.textstyle.TextStyleAdapter
import textstyle.TextStyleGroupAdapter
import app.objecteditor.viewmodel.ObjectEffectEditorViewModel

class CaptionsBottomSheet : BottomSheetDialogFragment(R.layout.captions_bottom_sheet) {

    /**
     * Bound to the fragment's view, so it may only be touched between onViewCreated and
     * onDestroyView.
     */
    internal val binding by viewBinding(CaptionsEditorBinding::bind)
    /**
     * Scoped to the activity, so caption state outlives this sheet and is shared with anything
     * else in the activity that uses the same model.
     */
    internal val viewModel: ObjectEffectEditorViewModel by activityViewModel()

    /**
     * A tap rebuilds the whole language list with only the tapped language marked selected. For
     * example, [A selected, B] becomes [A unselected, B selected] after tapping B. A null list
     * stays null.
     */
    private val languageAdapter = LanguageAdapter { languageSelectionItem ->
        val language = languageSelectionItem.captionsLanguage
        val captionLanguages = viewModel.captionLanguages
        captionLanguages.value = captionLanguages.value?.map { item ->
            CaptionsLanguageSelectionItem(item.captionsLanguage, language == item.captionsLanguage)
        }
    }
    /**
     * Lazy because it needs the arguments and resources. The preview text may fill the peek height
     * less the divider margin and header. For example, 600 - 20 - 100 gives a limit of 480.
     */
    private val fontSizeAdapter by lazy(LazyThreadSafetyMode.NONE) {
        val maxTextSize =
            peekHeight - resources.getDimension(R.dimen.captions_bottom_sheet_divider_margin_top) - resources.getDimension(
                R.dimen.captions_bottom_sheet_header_height
            )
        PreviewAdapter(maxTextSize.toInt())
    }
    private val textStyleGroupAdapter = TextStyleGroupAdapter {
        viewModel.setTextStyleGroup(it.data)
    }
    /**
     * Choosing a style turns off the fill background. Style value 0 selects the first color, and
     * any other value clears the color selection with -1. The style is then applied as the
     * animation and the full style is re-sent.
     */
    private val textStyleAdapter = TextStyleAdapter {
        binding.textActionsView.textFillBackground = false
        val textStyle = it.data
        if (textStyle.value == 0L) {
            colorAdapter.selectFirst()
        } else {
            colorAdapter.selectPosition(-1)
        }
        viewModel.setAnimation(textStyle)
        applyCurrentStyle()
    }
    /**
     * The color, style and typeface buttons each show their own panel and hide the other two
     * first. Fill and align only re-send the style, and alignment is read back from
     * textActionsView.
     */
    private val styleActionCallback: CaptionsStyleActionView.ActionCallback = object :
        CaptionsStyleActionView.ActionCallback {
        override fun onColorClick() {
            setTextStylePanelVisible(false)
            setFontPanelVisible(false)
            setColorPanelVisible(true)
        }

        override fun onFillClick() {
            // Leaving a real text style for the empty one resets the color to the first entry.
            if (viewModel.currentStyleId != StyleId.Empty.INSTANCE) {
                colorAdapter.selectFirst()
            }
            viewModel.setAnimation(StyleId.Empty.INSTANCE)
            applyCurrentStyle()
        }

        override fun onStyleClick() {
            setFontPanelVisible(false)
            setColorPanelVisible(false)
            setTextStylePanelVisible(true)
        }

        override fun onTypefaceClick() {
            setTextStylePanelVisible(false)
            setColorPanelVisible(false)
            setFontPanelVisible(true)
        }

        override fun onAlignClick() {
            applyCurrentStyle()
        }
    }
    /**
     * requireArguments throws if the sheet was created without arguments, and a missing key yields
     * 0.
     */
    internal val peekHeight by lazy(LazyThreadSafetyMode.NONE) { requireArguments().getInt("PEEK_HEIGHT", 0) }
    private val maxHeight by lazy(LazyThreadSafetyMode.NONE) { requireArguments().getInt("MAX_HEIGHT", 0) }


    private val typefaceAdapter by lazy(LazyThreadSafetyMode.NONE) {
        TypefaceAdapter(ItemSelectionHandler(this))
    }


    private val editorSettings: EffectCollection by inject()

    /**
     * Colors come from editorSettings.selectedItems, and each item must be an Int or the cast
     * throws. When no text style is active, the last configured color is preselected, which throws
     * on an empty list.
     */
    internal val colorAdapter by lazy(LazyThreadSafetyMode.NONE) {
        val padding = resources.getDimension(R.dimen.captions_colors_margin).toInt()
        CaptionsColorAdapter(SliderValueHandler(this), padding).apply {
            submitList(editorSettings.selectedItems.map { it as Int })

            if (viewModel.currentStyleId == StyleId.Empty.INSTANCE) {
                selectByValue((editorSettings.selectedItems.last() as Int))
            }
        }
    }

    /**
     * Keeps the selected caption in step with the preview list, and pauses playback while the user
     * drags and resumes it afterwards.
     */
    internal val scrollListener = object : RecyclerView.OnScrollListener() {

        // Holds the last state other than SETTLING, so that a drag ending in a fling (DRAGGING,
        // SETTLING, IDLE) is still seen as a drag when IDLE arrives.
        private var lastScrollState = -1

        // The first visible row decides the caption. With no visible row the last caption is used:
        // with 5 captions, position -1 becomes 4. An empty list gives -1 again, so getOrNull
        // returns null and nothing is selected.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val manager = recyclerView.layoutManager as LinearLayoutManager
            var position = manager.findFirstVisibleItemPosition()
            val captions = viewModel.captionsUiSubtitles.value
            if (captions != null) {
                // No visible item: fall back to the last caption
                if (position == -1) {
                    position = viewModel.captionsUiSubtitles.value?.size?.minus(1) ?: -1
                }
                captions.getOrNull(position)?.let {
                    viewModel.selectCaption(it.data)
                }
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_DRAGGING -> viewModel.playCaptions(play = false)

                // Only the end of a user drag seeks. Idle after a programmatic smooth scroll
                // leaves playback alone. The seek target is the caption start time truncated to
                // Int.
                RecyclerView.SCROLL_STATE_IDLE -> {
                    if (lastScrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        val manager = recyclerView.layoutManager as LinearLayoutManager
                        var position = manager.findFirstVisibleItemPosition()
                        val captions = viewModel.captionsUiSubtitles.value
                        if (captions != null) {
                            if (position == -1) {
                                position = viewModel.captionsUiSubtitles.value?.size?.minus(1) ?: -1
                            }
                            captions.getOrNull(position)?.let {
                                viewModel.seekToCaption(it.data.startTime.toInt())
                            }
                        }
                        viewModel.playCaptions(play = true)
                    }
                }
            }

            if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
                lastScrollState = newState
            }
        }
    }
    /**
     * Top and bottom preview padding together, hence the doubling.
     */
    internal val previewPadding by lazy(LazyThreadSafetyMode.NONE) {
        resources.getDimension(R.dimen.captions_preview_padding_vertical).toInt() * 2
    }

    /**
     * One scroller instance is reused, and each selected position retargets it before it is
     * started again.
     */
    private val colorPicker by lazy(LazyThreadSafetyMode.NONE) { CenteringSmoothScroller(this, requireContext()) }

    /**
     * Every view whose visibility updateVisibleViews controls. Views outside this set keep
     * whatever visibility they had.
     */
    private val allViews by lazy {
        with(binding) {
            setOf(
                languagesList, languageText, view, closeButton, doneButton,
                previewList, divider, clearButton, styleButton, editButton, playButton,
                noSpeechText, textActionsView, typefaceList, progressText, creatingCaptionsText,
                progressIndicator, textColorList, typefaceList, connectionErrorText,
                noInternetText, tryAgainButton, styleGroupList, styleList
            )
        }
    }

    private val textStyleViews by lazy {
        with(binding) {
            setOf(
                view, closeButton, languageText, divider, connectionErrorText,
                noInternetText, tryAgainButton
            )
        }
    }

    /**
     * Shown with the header in the Discard state, which is the progress text, indicator and
     * creating-captions message.
     */
    private val colorPanelViews by lazy {
        with(binding) {
            setOf(
                view, languageText, closeButton, progressText, creatingCaptionsText,
                progressIndicator, divider
            )
        }
    }

    /**
     * Shown with the header in the Restore and Confirm states: the preview list and its edit,
     * style, clear and play controls.
     */
    private val textStylePanelViews by lazy {
        with(binding) {
            setOf(
                view, closeButton, doneButton, playButton, languageText, editButton,
                styleButton, clearButton, divider, previewList
            )
        }
    }

    private val fontPanelViews by lazy {
        with(binding) {
            setOf(view, closeButton, languageText, divider, noSpeechText)
        }
    }

    /**
     * Used for every other state without the header, so only the language list and done button
     * remain.
     */
    private val languageListViews by lazy {
        with(binding) {
            setOf<View>(languagesList, doneButton)
        }
    }

    private val headerViews by lazy {
        with(binding) {
            setOf(
                view,
                closeButton,
                doneButton,
                textActionsView
            )
        }
    }

    companion object

    /**
     * Hidden views become INVISIBLE rather than GONE, so the layout keeps their space and does not
     * jump between states.
     */
    private fun updateVisibleViews(visibleViews: Set<View>) {
        val hiddenViews = allViews - visibleViews
        hiddenViews.forEach {
            it.visibility = View.INVISIBLE
        }
        visibleViews.forEach {
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Reads the current alignment, typeface, fill, color and style from the UI and model, then
     * pushes them to the model.
     */
    internal fun applyCurrentStyle() {
        viewModel.updateTextEffectAtTime(currentCaptionStyle())
    }

    /**
     * The dialog and its show listener both receive this fragment, so showing the sheet is wired
     * back to it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return CaptionsBottomSheetDialog(this, requireContext(), theme).apply {
            setOnShowListener(CaptionsDialogShowListener(this, this@CaptionsBottomSheet))
        }
    }

    /**
     * The activated icon marks the open panel on the actions bar.
     */
    private fun setColorPanelVisible(visible: Boolean) {
        with(binding) {
            textColorList.visibility = if (visible) View.VISIBLE else View.INVISIBLE
            textActionsView.binding.actionIcon.isActivated = visible
        }
    }

    /**
     * Unlike the color and typeface panels, the style lists collapse with GONE.
     */
    private fun setTextStylePanelVisible(visible: Boolean) {
        with(binding) {
            textActionsView.binding.thirdIcon.isActivated = visible
            styleGroupList.visibility = if (visible) View.VISIBLE else View.GONE
            styleList.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    private fun setFontPanelVisible(visible: Boolean) {
        with(binding) {
            typefaceList.visibility = if (visible) View.VISIBLE else View.INVISIBLE
            textActionsView.binding.fourthIcon.isActivated = visible
        }
    }

    /**
     * Captions playback is stopped whenever the view goes away. The extra logger is optional and
     * skipped when null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("CaptionsBottomSheet", "onDestroyView")
        LoggerHolder.logger?.log("CaptionsBottomSheet", "onDestroyView")

        viewModel.stopCaptions()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Removes the dim so the editor behind the sheet stays fully visible.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)


        viewModel.selectedLanguageName.observe(viewLifecycleOwner) {
            binding.languageText.text = it
        }

        // Scrolls the preview list to the caption the model selected. Nothing happens if the list
        // has no layout manager yet.
        viewModel.selectedCaptionPosition.observe(viewLifecycleOwner) { position ->
            colorPicker.targetPosition = position
            binding.previewList.layoutManager?.startSmoothScroll(colorPicker)
        }

        viewModel.captionsProgress.observe(viewLifecycleOwner) { progress ->
            binding.progressText.text = getString(R.string.captions_progress, progress)
        }

        viewModel.captionLanguages.observe(viewLifecycleOwner) { languageList ->
            languageAdapter.submitList(languageList)
        }

        viewModel.captionsUiSubtitles.observe(viewLifecycleOwner) { captions ->
            fontSizeAdapter.submitList(captions)
        }

        viewModel.groupsLiveData.observe(viewLifecycleOwner) { groups ->
            textStyleGroupAdapter.submitList(groups)
        }

        viewModel.stylesLiveData.observe(viewLifecycleOwner) { styles ->
            textStyleAdapter.submitList(styles)
        }

        // Restore and Confirm show the caption preview and style controls, Discard shows progress,
        // and any other state shows the language picker.
        viewModel.currentState.observe(viewLifecycleOwner) { state ->
            val visibleViews = when (state) {
                is CaptionsState.Restore, is CaptionsState.Confirm -> headerViews + textStylePanelViews
                is CaptionsState.Discard -> headerViews + colorPanelViews
                else -> languageListViews
            }
            updateVisibleViews(visibleViews)
        }

        viewModel.visibleTypefaces.observe(viewLifecycleOwner) { typefaces ->
            typefaceAdapter.submitList(typefaces)
        }

        // Tied to the fragment's lifecycle rather than the view's, and every close event goes
        // through dismissSheet.
        lifecycleScope.launchWhenCreated {
            viewModel.closeEvents.collect {
                dismissSheet()
            }
        }

        // Exactly one of the two error messages is visible at a time.
        viewModel.isOffline.observe(viewLifecycleOwner) { offline ->
            binding.apply {
                noInternetText.visibility = if (offline) View.VISIBLE else View.GONE
                connectionErrorText.visibility = if (offline) View.GONE else View.VISIBLE
            }
        }

        viewModel.isCaptionsLoading.observe(viewLifecycleOwner) { loading ->
            binding.progressIndicator.visibility = if (loading) View.VISIBLE else View.GONE
        }

        binding.apply {
            // Heights are set before the adapters are attached so the lists lay out at the sheet's
            // size.
            applyLayoutHeight(this, peekHeight)
            languagesList.adapter = languageAdapter
            previewList.adapter = fontSizeAdapter
            // The captions follow the list as the user scrolls it.
            ScrollListenerToggle(this@CaptionsBottomSheet)(true)
            styleGroupList.adapter = textStyleGroupAdapter
            styleList.adapter = textStyleAdapter
            styleList.layoutManager = GridLayoutManager(requireContext(), 3)

            playButton.setOnClickListener {
                viewModel.playCaptions(play = true)
            }
            languageText.setOnClickListener {
                viewModel.toLanguageListState()
            }
            styleButton.setOnClickListener {
                viewModel.toStyleState()
            }
            doneButton.setOnClickListener {
                // Done asks the model to apply captions. The resulting state change then drives
                // visibility through the observer above.
                viewModel.onCaptionsSheetStateChanged(CaptionsState.Apply)
            }
            closeButton.setOnClickListener {
                // Close behaves differently per state; see handleStyleState.
                handleStyleState()
            }
            editButton.setOnClickListener {
                viewModel.openCaptionsEditor()
            }
            clearButton.setOnClickListener {
                viewModel.onCaptionsSheetStateChanged(CaptionsState.Discard)
            }
            textActionsView.actionCallback = styleActionCallback
            // The text style button is only offered when the editor supports text styles.
            if (!viewModel.captionSettings.supportsTextStyles) {
                textActionsView.binding.thirdIcon.visibility = View.GONE
            }

            typefaceList.layoutManager = GridLayoutManager(requireContext(), 3)
            typefaceList.adapter = typefaceAdapter

            textColorList.adapter = colorAdapter

            // The root forwards touch events along with the status bar height, so offsets can
            // account for it.
            root.setMotionEventListener(
                TouchEventForwarder(statusBarHeight(), this@CaptionsBottomSheet)
            )
            tryAgainButton.setOnClickListener {
                viewModel.refreshCaptions()
            }

            // Consume touches so they don't reach the views behind the sheet
            container.setOnTouchListener { _, _ -> true }
        }

        // Keeps the fill toggle in step with the model's fill setting.
        viewModel.textFillBackground.observe(viewLifecycleOwner, Observer { fillEnabled ->
            binding.textActionsView.textFillBackground = fillEnabled
        })
    }


    /**
     * While an effect is playing, the sheet closes only when the back stack holds at least
     * 2, and otherwise the close is ignored. When nothing is playing it is always dismissed.
     */
    private fun dismissSheet() {
        if (viewModel.isEffectPlaying) {
            if (parentFragmentManager.backStackEntryCount >= 2) {
                dialog?.dismiss()
                parentFragmentManager.popBackStack()
            }
        } else dialog?.dismiss()
    }


    /**
     * Walks back one step on close. Restore reverts the effect to initialCaptionStyle only if the
     * UI style differs, moves to Confirm, and resets the UI to centered text, the last typeface,
     * no fill, the first color and the style at time 0. Confirm asks before discarding, Discard
     * discards at once, and any other state closes the sheet.
     */
    fun handleStyleState() {
        when (viewModel.currentState.value) {
            is CaptionsState.Restore -> {
                val lastState = currentCaptionStyle()
                val hasChanges = lastState != viewModel.initialCaptionStyle
                if (hasChanges) {
                    viewModel.updateTextEffectAtTime(viewModel.initialCaptionStyle)
                }
                viewModel.onCaptionsSheetStateChanged(CaptionsState.Confirm)

                binding.textActionsView.currentTextAlignment = Alignment.CENTER
                // Throws if the typeface list has not been loaded or is empty.
                viewModel.setTextTypeface(viewModel.visibleTypefaces.value!!.last().data)
                binding.textActionsView.textFillBackground = false
                colorAdapter.selectFirst()
                viewModel.selectTextStyleForTime(0L)
            }

            is CaptionsState.Confirm -> {
                viewModel.dialogPresenter.show(
                    WeakReference(requireContext()),
                    childFragmentManager,
                    EditorAlertType.DISCARD_CAPTIONS,
                    false,
                    {
                        viewModel.cancelCaptionsJob()
                        // Launched in the model's scope, so the discard keeps running even if this
                        // sheet closes.
                        viewModel.viewModelScope.launch {
                            viewModel.discardCaptions()
                        }
                    },
                    {},
                    {},
                )
            }

            is CaptionsState.Discard -> {
                viewModel.cancelCaptionsJob()
                viewModel.viewModelScope.launch {
                    viewModel.discardCaptions()
                }
            }

            else -> dismissSheet()
        }
    }

    /**
     * Uses the checked typeface, or the last visible one when none is checked. A color selection
     * of -1 is clamped to index 0, so the first color is sent even when no color is shown as
     * selected.
     */
    private fun currentCaptionStyle() = CaptionsStyle(
        alignment = binding.textActionsView.currentTextAlignment,
        typefaceName = (viewModel.visibleTypefaces.value!!.firstOrNull { it.checked }
            ?: viewModel.visibleTypefaces.value!!.last()).data.name,
        isTextFillBackground = binding.textActionsView.textFillBackground,
        selectedColorRes = colorAdapter.currentList[colorAdapter.selectedPosition.coerceAtLeast(0)],
        textStyleId = viewModel.currentStyleId.value
    )

    /**
     * The root takes the full MAX_HEIGHT while the content container only covers the peek height.
     * The progress indicator's top margin is (peek height - half the indicator size) / 2. For
     * example, a peek of 600 and size 48 gives (600 - 24) / 2 = 288.
     */
    private fun applyLayoutHeight(binding: CaptionsEditorBinding, peekHeight: Int) = with(binding) {
        root.updateLayoutParams { height = maxHeight }
        container.updateLayoutParams { height = peekHeight }
        progressIndicator.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            val topMargin =
                resources.getDimension(R.dimen.captions_progress_size).toInt() / 2
            this.topMargin = (peekHeight - topMargin) / 2
        }
    }
}

/*
 * Shows the caption list in a bottom sheet and links it to caption playback through a view model
 * scoped to the activity. Tapping a caption stops playback, disables the preview scroller, seeks
 * to the caption's start and marks it selected. The play button either toggles playback or seeks
 * and plays, depending on the current position. The view model outlives this sheet, so
 * onDestroyView clears the selected caption and re-enables the scroller. The sheet is sized to the
 * screen height minus a top margin.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import app.binding.CaptionEditingBinding
import app.captions.CaptionsEditingAdapter
import app.captions2.CaptionsViewModel
import com.misavia.learning.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import by.kirich1409.viewbindingdelegate.viewBinding
import app.editor.callbacks2.CaptionsApplyClickListener
import app.editor.callbacks2.CaptionsCancelClickListener
import logging.LoggerHolder
import org.koin.androidx.viewmodel.ext.android.activityViewModel

internal class CaptionsEditingBottomSheet :
    BottomSheetDialogFragment(R.layout.captions_editing_bottom_sheet) {

    private val binding: CaptionEditingBinding by viewBinding(CaptionEditingBinding::bind)

    private var isFirstLaunch: Boolean = true

    /**
     * Scoped to the activity, so the selection and scroller state set here persist after the sheet
     * closes unless they are reset.
     */
    internal val viewModel: CaptionsViewModel by activityViewModel()

    /**
     * LazyThreadSafetyMode.NONE skips locking. The adapter is first built when onViewCreated
     * assigns it to the list.
     */
    internal val captionsAdapter: CaptionsEditingAdapter by lazy(LazyThreadSafetyMode.NONE) {
        CaptionsEditingAdapter(
            onPlayClick = {
                val playbackControllerCurrentPosition = viewModel.playbackController.playerPositionFlow.value
                val selectedCaption = viewModel.selectedCaption
                if (selectedCaption != null) {
                    val captionEditingStartTime = selectedCaption.startTime
                    // The start is inclusive and the end exclusive. For a caption from 1000 to
                    // 3000, position 2000 toggles playback in place, while 3000 or 500 seeks to
                    // 1000 and plays.
                    if (playbackControllerCurrentPosition >= captionEditingStartTime
                        && playbackControllerCurrentPosition < selectedCaption.endTime
                    ) {
                        // Passes true only when autoPlayEnabled holds false. A true or null value
                        // passes false.
                        viewModel.playCaptions(play = viewModel.autoPlayEnabled.value == false)
                    } else {
                        viewModel.seekToCaption(captionEditingStartTime.toInt())
                        // If caption was seeked then the video should be started to play
                        viewModel.playCaptions(true)
                    }
                }
            },
            onItemClick = { item ->
                val captionsData = item.captionsData
                val message = "Seek to editing caption = $captionsData"
                Log.d("CaptionsProcessor", message)
                LoggerHolder.logger?.log("CaptionsProcessor", message)
                viewModel.setPreviewScrollerEnabled(false)

                viewModel.selectedCaption = captionsData
                viewModel.playCaptions(false)
                viewModel.seekToCaption(time = captionsData.startTime.toInt())
                viewModel.selectCaption(caption = captionsData)
            }
        )
    }

    /**
     * Undoes what onItemClick sets on the shared view model, so no caption stays selected and
     * scrolling works again once the sheet is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("CaptionsProcessor", "Clear editing caption")
        LoggerHolder.logger?.log("CaptionsProcessor", "Clear editing caption")
        viewModel.selectedCaption = null
        viewModel.setPreviewScrollerEnabled(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val dialog = dialog

        // Removes the dim layer, so the content behind the sheet is not darkened.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        if (dialog != null) {
            // The cast to a non-null FrameLayout throws if the dialog has no view with this id.
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // getDimension returns a float, which is truncated. A 2000 px screen with a 120.7 px
            // margin gives a peek height of 1880.
            behavior.peekHeight =
                Resources.getSystem().displayMetrics.heightPixels -
                        resources.getDimension(R.dimen.captions_editing_bottom_sheet_top_margin)
                    .toInt()
            // Starts collapsed at the peek height. Setting isHideable to false means a swipe
            // cannot hide the sheet.
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            behavior.isHideable = false
        }

        binding.run {
            // Matches the root height to the peek height, so the collapsed sheet shows all of its
            // content.
            root.updateLayoutParams { height = Resources.getSystem().displayMetrics.heightPixels -
                    resources.getDimension(R.dimen.captions_editing_bottom_sheet_top_margin).toInt() }

            captionsList.adapter = captionsAdapter

            closeButton.setOnClickListener(CaptionsCancelClickListener(this@CaptionsEditingBottomSheet))
            saveButton.setOnClickListener(CaptionsApplyClickListener(this@CaptionsEditingBottomSheet))

            // Bound to viewLifecycleOwner, so list updates stop after onDestroyView.
            viewModel.checkableCaptionItems.observe(
                viewLifecycleOwner
            ) { captionsAdapter.submitList(it) }
        }
    }

    companion object
}

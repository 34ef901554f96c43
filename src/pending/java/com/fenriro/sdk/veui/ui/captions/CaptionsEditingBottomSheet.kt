/*
 * Full-height bottom sheet that lists captions for editing. It shares the activity-scoped
 * ObjectEffectEditorViewModel with the rest of the editor. When the view is created, the sheet is
 * sized to screen height minus a top margin. The adapter, the close and save listeners, and an
 * observer of editingCaptions are then attached. Picking a caption turns off the preview scroller,
 * stops playback, seeks to the caption's start and selects it. Destroying the view clears the
 * selection and turns the scroller back on.
 */
package com.fenriro.sdk.veui.ui.captions

import app.captions.CaptionsEditingAdapter
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.ViewModelStoreOwner
import bindingdelegate.viewBindingForFragment
import app.captions.callbacks.CaptionsApplyClickListener
import app.captions.callbacks.CaptionsCloseClickListener
import app.captions.callbacks.CaptionsListObserver
import com.misavia.learning.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.binding.CaptionEditingBinding
import logging.LoggerHolder
import resolver.ViewModelResolver
import scope.Flags
import app.objecteditor.viewmodel.ObjectEffectEditorViewModel

class CaptionsEditingBottomSheet : BottomSheetDialogFragment(R.layout.captions_editing_bottom_sheet) {

    /**
     * Binds through requireView, so it can be used only while the fragment has a view.
     */
    private val binding: CaptionEditingBinding by viewBindingForFragment { fragment ->
        CaptionEditingBinding.bind(fragment.requireView())
    }

    /**
     * Resolved against the activity's viewModelStore with a null key, so every fragment of that
     * activity resolving this class gets the same instance.
     */
    private val viewModelLazy: Lazy<ObjectEffectEditorViewModel> = lazy(LazyThreadSafetyMode.NONE) {
        val owner: ViewModelStoreOwner = requireActivity()
        val key: String? = null
        val extras = defaultViewModelCreationExtras
        val scope = Flags.getScope(this)
        val viewModel =
            ViewModelResolver.resolve(ObjectEffectEditorViewModel::class, owner.viewModelStore, extras, scope, key)
        viewModel
    }

    /**
     * Created on first use and kept with the fragment instance, so a recreated view reuses the
     * same adapter.
     */
    private val adapterLazy: Lazy<CaptionsEditingAdapter> = lazy(LazyThreadSafetyMode.NONE) {
        CaptionsEditingAdapter(CaptionsPlaybackToggleAction(this)) { selected ->
            val caption = selected.captionsData
            Log.d("CaptionsProcessor", "Seek to editing caption = $caption")
            LoggerHolder.logger?.log("CaptionsProcessor", "Seek to editing caption = $caption")
            // The preview scroller is switched off and playback stopped before seeking.
            // onDestroyView switches the scroller back on.
            viewModel.setCaptionsPreviewScroller(false)
            viewModel.selectedCaption = caption
            viewModel.playCaptions(false)
            viewModel.seekToCaption(caption.startTime.toInt())
            viewModel.selectCaption(caption)
        }
    }

    private var isInitialized = true

    val viewModel: ObjectEffectEditorViewModel
        get() = viewModelLazy.value

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Removes the dim, so the video behind the sheet stays fully visible.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog?.run {
            // The hard cast throws if the dialog has no design_bottom_sheet view.
            val bottomSheet = findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            // The value is screen height minus the top margin. For example, 2400 px minus a 200 px
            // margin gives 2200.
            bottomSheetBehavior.B(Resources.getSystem().displayMetrics.heightPixels - resources.getDimension(R.dimen.captions_editing_bottom_sheet_top_margin).toInt())
            bottomSheetBehavior.C(BottomSheetBehavior.STATE_COLLAPSED)
            bottomSheetBehavior.K = false
        }

        // The root is set to the same height, so the content fills the sheet, for example 2200 px.
        binding.root.updateLayoutParams { height = Resources.getSystem().displayMetrics.heightPixels - resources.getDimension(R.dimen.captions_editing_bottom_sheet_top_margin).toInt() }

        binding.captionsList.adapter = adapterLazy.value
        binding.closeButton.setOnClickListener(CaptionsCloseClickListener(this))
        binding.saveButton.setOnClickListener(CaptionsApplyClickListener(this))

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed.
        viewModel.editingCaptions.observe(viewLifecycleOwner, CaptionsListObserver(this))
    }

    override fun onDestroyView() {
        // Runs on every teardown of the view and undoes what caption selection set: the selected
        // caption and the disabled scroller.
        super.onDestroyView()
        val model = viewModel
        Log.d("CaptionsProcessor", "Clear editing caption")
        LoggerHolder.logger?.log("CaptionsProcessor", "Clear editing caption")
        model.selectedCaption = null
        model.setCaptionsPreviewScroller(true)
    }

    companion object
}

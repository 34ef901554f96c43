package pip.settings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.recyclerview.widget.RecyclerView
import app.camera.ui.CameraViewModel
import app.ui.binding.FragmentPipSettingsBinding
import app.view.distinctUntilChanged
import com.misavia.learning.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import delegates.viewBindingForFragment
import lookup.ViewLookup
import scope.fragmentScope
import viewmodel.resolveViewModel

class PipSettingsFragment : BottomSheetDialogFragment(R.layout.fragment_pip_settings) {

    private val binding: FragmentPipSettingsBinding by viewBindingForFragment { fragment ->
        val view = fragment.requireView()
        var missingId = R.id.pipSettingActionsRecyclerView
        val actionsRecycler = ViewLookup.findChildViewById(R.id.pipSettingActionsRecyclerView, view) as RecyclerView?
        if (actionsRecycler != null) {
            missingId = R.id.pipSettingLayoutRecyclerView
            val layoutRecycler = ViewLookup.findChildViewById(R.id.pipSettingLayoutRecyclerView, view) as RecyclerView?
            if (layoutRecycler != null) {
                // The root must be a ConstraintLayout; the cast fails before the title is looked
                // up otherwise.
                view as ConstraintLayout
                missingId = R.id.pipSettingTitleText
                val titleText = ViewLookup.findChildViewById(R.id.pipSettingTitleText, view) as TextView?
                if (titleText != null) {
                    return@viewBindingForFragment FragmentPipSettingsBinding(actionsRecycler, layoutRecycler, titleText)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    // The view model is shared with the hosting activity
    private val viewModel: CameraViewModel by lazy(LazyThreadSafetyMode.NONE) {
        val viewModelStore = requireActivity().viewModelStore
        resolveViewModel(CameraViewModel::class, viewModelStore, this.defaultViewModelCreationExtras, fragmentScope(this), null)
    }

    private val layoutAdapter = PipLayoutAdapter { item ->
        (viewModel.pipLayouts.value ?: emptyList()).let { current ->
            val currentIndex = current.indexOfFirst { it.checked }
            val newIndex = current.indexOfFirst { it.data == item }
            if (currentIndex != newIndex) {
                viewModel.pipLayouts.value = viewModel.createGalleryItems(newIndex)
            }
        }
    }

    private val actionWidth by lazy {
        // This is the screen width minus the recycler's own margins. For example, 1080 minus 16 on
        // each side gives 1048, so each action is about 349 before its own margins. It is computed
        // once, on first use.
        resources.displayMetrics.widthPixels - binding.pipSettingActionsRecyclerView.marginEnd - binding.pipSettingActionsRecyclerView.marginStart
    }

    private val actionsAdapter by lazy { PipActionAdapter(viewModel::handlePipAction, actionWidth) }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.updateUiState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding.pipSettingActionsRecyclerView) {
            adapter = actionsAdapter
            // Without animations, items that the diff treats as removed and reinserted swap in
            // directly.
            itemAnimator = null
        }
        with(binding.pipSettingLayoutRecyclerView) {
            adapter = layoutAdapter
            itemAnimator = null
        }
        viewModel.pipLayouts.distinctUntilChanged().observe(viewLifecycleOwner) { items ->
            actionsAdapter.submitList(items.firstOrNull { it.checked }?.data?.items?.toList() ?: emptyList())
            layoutAdapter.submitList(items.toList())
        }
    }

    companion object
}

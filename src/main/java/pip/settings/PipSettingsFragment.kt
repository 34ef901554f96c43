/*
 * Bottom sheet that shows two lists: layout groups from the CameraViewModel's pipLayouts LiveData,
 * and the actions of whichever group is checked. Tapping a layout tile writes a new list into
 * pipLayouts. The observer registered in onViewCreated then feeds that list back into both
 * adapters, so selection flows one way through the view model. The actions adapter needs the
 * binding to size its tiles, so it is created lazily and first read once the view exists.
 */
package pip.settings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.camera.ui.CameraViewModel
import app.ui.binding.FragmentPipSettingsBinding
import androidx.lifecycle.distinctUntilChanged
import com.misavia.learning.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.viewbinding.ViewBindings
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi

class PipSettingsFragment : BottomSheetDialogFragment(R.layout.fragment_pip_settings) {

    private val binding: FragmentPipSettingsBinding by viewBinding { fragment: Fragment ->
        val view = fragment.requireView()
        // Lookups run in order: actions list, layout list, then title. missingId is updated before
        // each lookup, so a null result throws naming that view.
        var missingId = R.id.pipSettingActionsRecyclerView
        val actionsRecycler = ViewBindings.findChildViewById<RecyclerView>(view, R.id.pipSettingActionsRecyclerView)
        if (actionsRecycler != null) {
            missingId = R.id.pipSettingLayoutRecyclerView
            val layoutRecycler = ViewBindings.findChildViewById<RecyclerView>(view, R.id.pipSettingLayoutRecyclerView)
            if (layoutRecycler != null) {
                // This smart-casts the root so the binding can take it as a ConstraintLayout; a
                // root of any other type throws ClassCastException.
                view as ConstraintLayout
                missingId = R.id.pipSettingTitleText
                val titleText = ViewBindings.findChildViewById<TextView>(view, R.id.pipSettingTitleText)
                if (titleText != null) {
                    return@viewBinding FragmentPipSettingsBinding(view, actionsRecycler, layoutRecycler, titleText)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    // The view model is shared with the hosting activity
    @OptIn(KoinInternalApi::class)
    private val viewModel: CameraViewModel by lazy(LazyThreadSafetyMode.NONE) {
        val viewModelStore = requireActivity().viewModelStore
        // Koin resolves CameraViewModel against the activity's ViewModelStore, using this
        // fragment's default creation extras.
        resolveViewModel(CameraViewModel::class, viewModelStore, extras = this.defaultViewModelCreationExtras, scope = getKoinScope())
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
        // This is the screen width in pixels minus the action list's horizontal margins. It is
        // lazy and cached, so its first read must come after the view exists.
        resources.displayMetrics.widthPixels - binding.pipSettingActionsRecyclerView.marginEnd - binding.pipSettingActionsRecyclerView.marginStart
    }

    private val actionsAdapter by lazy { PipActionAdapter(viewModel::handlePipAction, actionWidth) }

    override fun onDestroyView() {
        super.onDestroyView()
        // Calls the view model's updateUiState each time the sheet's view is torn down.
        viewModel.updateUiState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding.pipSettingActionsRecyclerView) {
            adapter = actionsAdapter
            // With no item animator, submitted lists show at once, without change animations.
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

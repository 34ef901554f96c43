/*
 * Shows saved drafts in a grid and passes the user's choice back to whichever parent fragment or
 * host activity implements OnDraftResultHandler. The view model's draftsData fills the adapter and
 * switches between the grid and an empty-state view. Its stateData carries one-off actions to
 * UiStateObserver, which uses this fragment's internal binding, dialogHelper, viewModel and
 * resultHandler. Taps and popup choices go back into the view model, either by selecting the draft
 * or by posting a RemoveIntent event.
 */
package drafts

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.misavia.learning.R
import app.background.ImageLoader
import app.effects.ui.Draft
import data.OnDraftResultHandler
import app.effects.ui.TimeFormatter
import databinding.FragmentDraftsBinding
import app.alert.DialogPresenter
import drafts.DraftsViewModel.Action.RemoveIntent
import logging.LoggerHolder as Logger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import app.ui2.InsetsFragment
import app.ui2.SingleEvent
import app.ui2.SpacingItemDecoration
import app.view.setThrottledClickListener

class DraftsFragment : InsetsFragment(R.layout.fragment_drafts) {
    /**
     * Internal so UiStateObserver can anchor its snackbar on draftsParentView.
     */
    internal val binding by viewBinding(FragmentDraftsBinding::bind)
    override val insetViews: Sequence<View>
        get() = sequenceOf(binding.draftsTitleView)

    /**
     * Built with the activity as its parameter and handed to the adapter as its image loader.
     */
    private val draftService: ImageLoader by inject { parametersOf(requireActivity()) }
    internal val dialogHelper: DialogPresenter by inject()
    internal val viewModel: DraftsViewModel by viewModel()
    /**
     * Lazy because it reads durationFormatter and draftNameProvider, which are declared below. It is
     * first used in onViewCreated, on the main thread only.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        DraftsAdapter(
            imageLoader = draftService,
            durationFormatter = durationFormatter,
            draftNameProvider = draftNameProvider,
            onItemClick = ::onDraftClicked,
            onOptionsClick = ::onDraftOptionsClicked
        )
    }
    /**
     * The qualifier picks one specific TimeFormatter binding for durations.
     */
    private val durationFormatter: TimeFormatter by inject(named("draftDurationFormatter"))
    /**
     * A different TimeFormatter type from the one above, given to the adapter to produce draft
     * names.
     */
    private val draftNameProvider: app.editor2.TimeFormatter by inject()

    // Parent fragment or host activity that receives the chosen draft
    internal var resultHandler: OnDraftResultHandler? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment is checked first, so it takes precedence over the host activity. With
        // neither, the handler stays null and the observer's safe call drops CurrentDraftChanged
        // events.
        resultHandler = when {
            parentFragment is OnDraftResultHandler -> parentFragment as OnDraftResultHandler
            this.context is OnDraftResultHandler -> this.context as OnDraftResultHandler
            else -> {
                val tag = DraftsFragment::class.java.simpleName
                val message = if (this.context == null) {
                    "Fragment not attached to host"
                } else {
                    "Can not get ${OnDraftResultHandler::class.java.simpleName} callback"
                }
                Log.e(tag, message, null)
                Logger.logger?.log(tag, message)
                null
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the host reference so a detached fragment no longer calls into it.
        resultHandler = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.draftsBackView.setThrottledClickListener(3) {
            activity?.onBackPressed()
        }

        with(binding.draftsRecyclerView) {
            layoutManager = GridLayoutManager(context, context.getColumnsCount())
            val spacing = resources.getDimensionPixelSize(R.dimen.grid_spacing)
            addItemDecoration(SpacingItemDecoration(spacing))
            adapter = this@DraftsFragment.adapter
        }

        // An empty list shows the description view and hides the grid; any other list does the
        // reverse.
        viewModel.draftsData.observe(viewLifecycleOwner) { items ->
            adapter.submitList(items)
            binding.draftsEmptyDescriptionView.visibility =
                if (items.isEmpty()) View.VISIBLE else View.GONE
            binding.draftsRecyclerView.visibility =
                if (items.isEmpty()) View.GONE else View.VISIBLE
        }

        // stateData delivers SingleEvent-wrapped actions, including the RemoveIntent this fragment
        // posts itself from the options popup.
        viewModel.stateData.observe(viewLifecycleOwner, UiStateObserver(this))
    }

    private fun onDraftClicked(item: Draft) {
        val message = "Draft clicked: $item"
        Log.d(TAG, message)
        Logger.logger?.log(TAG, message)
        viewModel.selectDraft(item)
    }

    private fun onDraftOptionsClicked(item: Draft, anchor: View) {
        val message = "Draft options clicked: $item"
        Log.d(TAG, message)
        Logger.logger?.log(TAG, message)
        // The first popup callback opens the draft like a plain tap. The second removes nothing;
        // it posts a RemoveIntent so UiStateObserver asks for confirmation first.
        viewModel.navigator.createPopup(
            requireView(), anchor,
            { viewModel.selectDraft(item) },
            { viewModel.stateData.value = SingleEvent(RemoveIntent(item)) }
        )
    }

    companion object {
        private const val TAG = "DraftsFragment"
    }

    private fun Context.getColumnsCount(): Int {
        val attributes = obtainStyledAttributes(intArrayOf(R.attr.draftColumnsNumber))
        // -1 marks a theme that does not define draftColumnsNumber.
        val columns = attributes.getInt(0, -1)
        attributes.recycle()
        if (columns != -1) {
            return columns
        }
        // Without a themed value, fit one column per 120dp of screen width
        val configuration = resources.configuration
        val width = configuration.screenWidthDp
        // Integer division, e.g. a 400dp wide screen gives 400 / 120 = 3 columns.
        return width / 120
    }
}

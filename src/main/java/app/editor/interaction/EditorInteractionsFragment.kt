/*
 * Bottom sheet listing the interaction types the editor can add, shown as a two-column grid. The
 * adapter is built lazily from the activity-scoped view model's feature flags. Picking an entry
 * goes through InterestSelectListener, which publishes the type on that view model and closes the
 * sheet.
 */
package app.editor.interaction

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.FragmentEditorInteractionsBinding
import app.editor2.InteractionType
import app.editor2.InteractionType.INTEREST
import app.editor2.InteractionType.POLL
import app.editor2.InteractionType.QUESTION
import app.editor2.InteractionType.QUIZ
import editor3.EditorFragment
import editor3.EditorViewModel
import app.effects6.EffectItemDecoration
import app.effects6.Offset
import by.kirich1409.viewbindingdelegate.viewBinding
import com.misavia.learning.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class EditorInteractionsFragment :
    BottomSheetDialogFragment(R.layout.fragment_editor_interactions) {

    val binding: FragmentEditorInteractionsBinding by viewBinding(FragmentEditorInteractionsBinding::bind)
    val viewModel: EditorViewModel by activityViewModel()

    val entryPointBlockMargin by lazy(LazyThreadSafetyMode.NONE) {
        resources.getDimensionPixelSize(R.dimen.interaction_entry_point_block_margin)
    }

    val listItemMargin by lazy(LazyThreadSafetyMode.NONE) {
        resources.getDimensionPixelSize(R.dimen.interaction_list_item_margin)
    }

    private val entryPointPaddingHorizontal by lazy(LazyThreadSafetyMode.NONE) {
        resources.getDimensionPixelSize(R.dimen.interaction_entry_point_padding_horizontal)
    }

    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        // Entry points are added in a fixed order (poll, interest, quiz, question), each only when
        // its flag is on. With no flags set, the list is empty.
        val entryPoints = run {
            arrayListOf<InteractionType>().also { types ->
                if (viewModel.featureFlags.supportsInteractionPoll) types.add(POLL)
                if (viewModel.featureFlags.supportsInteractionInterest) types.add(INTEREST)
                if (viewModel.featureFlags.supportsInteractionQuiz) types.add(QUIZ)
                if (viewModel.featureFlags.supportsInteractionQuestion) types.add(QUESTION)
            }
        }
        // Cell width is half the screen width left after two list margins and two horizontal
        // paddings. For example, a 1080 px screen with 16 px margins and 24 px paddings gives
        // (1080 - 32 - 48) / 2 = 500 px; integer division drops an odd pixel.
        QuizAdapter(
            entryPoints,
            InterestSelectListener(this@EditorInteractionsFragment),
            (resources.displayMetrics.widthPixels - listItemMargin * 2 - entryPointPaddingHorizontal * 2) / 2
        )
    }

    /**
     * Cancelling calls onInsetsReady on the editor fragment tagged "EditorFragment"; when no
     * fragment has that tag, the cast gives null and nothing happens.
     */
    override fun onCancel(dialog: DialogInterface) {
        val listPanelFragment =
            requireActivity().supportFragmentManager.findFragmentByTag("EditorFragment") as EditorFragment?
        listPanelFragment?.onInsetsReady()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no dialog, nothing is wired, not even the close button.
        val dlg = dialog ?: return
        with(binding) {
            editorInteractionsCloseBtn.setOnClickListener(EditorClickListener(this@EditorInteractionsFragment))
            editorInteractionsRecyclerView.apply {
                // The grid is hidden when no interaction is supported, and decoration, layout
                // manager and adapter are set only while it stays visible.
                visibility = if (viewModel.featureFlags.supportsAnyInteraction()) View.VISIBLE else View.GONE
                takeIf { visibility == View.VISIBLE }?.apply {
                    addItemDecoration(
                        EffectItemDecoration(Offset(listItemMargin, listItemMargin, listItemMargin, listItemMargin))
                    )
                    layoutManager = GridLayoutManager(context, 2)
                    adapter = this@EditorInteractionsFragment.adapter
                }
            }
            dlg.setOnShowListener(BottomSheetShowListener(dlg, this@EditorInteractionsFragment))
        }
    }

    companion object
}

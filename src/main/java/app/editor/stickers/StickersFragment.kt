/*
 * Shows a bottom sheet of stickers that loads pages from StickersViewModel, passes a picked
 * sticker to an EffectPanelListener and then dismisses itself. The listener comes from the parent
 * fragment or host context in onAttach and is cleared after a selection, so onDetach reports
 * onPanelClosed only when nothing was picked. The view model's list and error LiveData drive the
 * adapter and the error views, with errorShown letting one error display until hideErrorViews
 * runs. scrollListener requests the next page from paginationInfo near the end of loaded items. A
 * window insets listener on the activity decor view animates the content's bottom margin toward
 * the keyboard inset; it and the layout listener are added in onViewCreated and removed in
 * onDestroyView.
 */
package app.editor.stickers

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsets
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.background.ImageLoader
import app.editor.EditorConfig
import app.editor.view.BottomMarginListener
import app.effects6.EffectPanelListener
import app.giphy.GifPickerConfigurations
import logging.LoggerHolder
import app.view.AnimatorUtils
import app.view.IconLoader
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.veui.data.StickerLoadingException
import com.fenriro.sdk.veui.databinding.FragmentEditorStickersBinding
import com.misavia.learning.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

internal class StickersFragment : BottomSheetDialogFragment(R.layout.fragment_editor_stickers) {

    companion object

    /**
     * Resolved through Koin on first use, with the activity's base context as its parameter.
     */
    private val stickerManager: ImageLoader by inject {
        parametersOf(requireActivity().baseContext)
    }
    private val config: EditorConfig by inject()
    internal val giphyConfig: GifPickerConfigurations by inject()

    internal val viewModel: StickersViewModel by viewModel()

    private var stickerEffectChangeHandler: EffectPanelListener? = null
    /**
     * Set when an error view is shown; further errors are ignored until hideErrorViews resets it.
     */
    private var errorShown: Boolean = false

    internal val binding by viewBinding(FragmentEditorStickersBinding::bind)
    private val layoutListener: ViewTreeObserver.OnGlobalLayoutListener = CaptionsViewModel(this)

    /**
     * Animates the bottom margin of the content view so that it follows the keyboard inset.
     */
    private val insetsListener: View.OnApplyWindowInsetsListener = object : View.OnApplyWindowInsetsListener {

        // Remembers the last applied inset so repeated dispatches with the same value don't
        // restart the animation.
        private var lastBottomInset: Int = 0

        override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
            // Takes the part of the system window inset above the stable inset, for example 900 −
            // 120 = 780 px while the keyboard is open, and 0 once it closes.
            val bottomInset = insets.systemWindowInsetBottom - insets.stableInsetBottom
            if (bottomInset == lastBottomInset) {
                return insets
            }
            lastBottomInset = bottomInset

            val contentView = binding.editorStickersContentParentView
            // An animation still running from an earlier inset change is cancelled so only one
            // animator drives the margin; the new one starts from the current margin, which may be
            // part-way.
            val currentAnimator = contentView.getTag(R.id.tag_current_animator) as? Animator
            currentAnimator?.cancel()
            val lp = contentView.layoutParams
            // Layout params without margins start the animation from 0.
            val lpBottomMargin = (lp as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

            val animator = ValueAnimator.ofInt(lpBottomMargin, bottomInset)
            contentView.setTag(R.id.tag_current_animator, animator)
            animator.addUpdateListener(BottomMarginListener(contentView))
            animator.duration = 250L
            animator.interpolator = AnimatorUtils.interpolator
            animator.start()

            return insets
        }
    }

    /**
     * Built on first access without locking. A click with a non-null item forwards it and clears
     * the listener so onDetach won't also report onPanelClosed; every click dismisses the sheet.
     */
    internal val adapter: StickerAdapter by lazy(LazyThreadSafetyMode.NONE) {
        StickerAdapter(
            imageLoader = stickerManager,
            onItemClick = {
                if (it != null) {
                    stickerEffectChangeHandler?.onItemSelected(it)
                    stickerEffectChangeHandler = null
                }
                dismiss()
            }
        )
    }

    /**
     * Pages on scroll using paginationInfo and throws for any layout manager other than
     * GridLayoutManager.
     */
    internal val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = recyclerView.layoutManager ?: return
            if (layoutManager is GridLayoutManager) {
                val last = layoutManager.findLastVisibleItemPosition()
                val query = binding.editorStickersSearch.text
                val page = viewModel.paginationInfo
                // Example: offset 40, count 20, total 100 gives nextOffset 60, so at last visible
                // position 51 (51 + 10 > 60) items from 60 are requested. With no pagination info
                // both values are 0 and nothing loads.
                val nextOffset = if (page != null) page.offset + page.count else 0
                val total = page?.totalCount ?: 0
                // Load the next page once the last visible item is within 10 items of the loaded end
                if (last + 10 > nextOffset && nextOffset < total) {
                    viewModel.loadStickers(nextOffset, query)
                }
            } else {
                throw UnsupportedOperationException()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also {
            // The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog.
            it.setOnShowListener(StickerSheetShowListener(it as BottomSheetDialog, this))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes precedence over the host context; if neither implements the
        // listener, the error is logged and selection events are dropped.
        stickerEffectChangeHandler = when {
            parentFragment is EffectPanelListener -> parentFragment as EffectPanelListener
            this.context is EffectPanelListener -> this.context as EffectPanelListener
            else -> {
                val tag = StickersFragment::class.java.simpleName
                if (this.context == null) {
                    Log.e(tag, "Fragment not attached to host", null)
                    LoggerHolder.logger?.error(tag, "Fragment not attached to host")
                } else {
                    val message = "Can not get ${EffectPanelListener::class.java.simpleName} callback"
                    Log.e(tag, message, null)
                    LoggerHolder.logger?.error(tag, message)
                }
                null
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        // Replaces any insets listener already set on the decor view; onDestroyView clears it
        // again with null.
        activity?.window?.decorView?.setOnApplyWindowInsetsListener(insetsListener)

        // Every new list also hides the error views and re-enables error display.
        viewModel.stickersData.observe(viewLifecycleOwner) { stickers ->
            adapter.submitList(stickers)
            hideErrorViews()
        }
        viewModel.loadingErrorLiveData.observe(viewLifecycleOwner) { error ->
            // Only the first error is shown until the next list update hides the error views again.
            if (errorShown)
                return@observe

            errorShown = true

            when (error) {
                is StickerLoadingException.NotFound -> {
                    binding.editorStickersNoStickers.apply {
                        isVisible = true
                        // When the configured key equals this literal, the no-key message replaces
                        // the view's text.
                        if (giphyConfig.giphyApiKey == "<-- Paste Giphy key here to load gif images -->")
                            text = getString(R.string.stickers_no_key)
                    }
                }
                is StickerLoadingException.NoDataSourceConnection -> {
                    binding.editorStickersNoConnection.root.isVisible = true
                }
                is StickerLoadingException.DataSourceUnavailable -> {
                    binding.editorStickersNoConnection.root.isVisible = true
                }
                is StickerLoadingException.LoadMore -> {
                    // Load-more failures leave the list in place and show a message instead of an
                    // error view.
                    IconLoader.showMessage(binding.stickersParentView, getString(R.string.err_editor_network_connection_failure))
                }
            }
        }
    }

    override fun onDestroyView() {
        // Undoes both registrations made in onViewCreated.
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        activity?.window?.decorView?.setOnApplyWindowInsetsListener(null)
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Reports closing only when no sticker was selected, since a selection clears the handler.
        stickerEffectChangeHandler?.onPanelClosed()
        stickerEffectChangeHandler = null
    }

    /**
     * Also called by SearchQueryHandler before a new query; resetting errorShown lets the next
     * error appear.
     */
    internal fun hideErrorViews() {
        listOf(
            binding.editorStickersNoConnection.root,
            binding.editorStickersNoStickers
        ).forEach {
            it.isGone = true
        }
        errorShown = false
    }
}

/*
 * Shows one album's media as a selectable grid that works with a host MediaSelectionView. The host
 * is found on attach and cleared on detach. onViewCreated builds the grid, adapter and scroll
 * listener, then observes the view model's results through AlbumStateObserver and listens for
 * preview results. showAlbum replaces any running load with a new one in the view model's scope,
 * and its results reach the adapter through that observer. showItems syncs the adapter's selection
 * with a list from the host and redraws only the cells that changed.
 */
package app.gallery.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.forEach
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.background.ImageLoader
import app.color.PreviewResultHandler
import app.effects.ui.TimeFormatter
import app.effects.ui.TrackFileStatus
import app.gallery.databinding.FragmentGalleryBinding
import app.gallery.resource.Album
import app.gallery.resource.GalleryResource
import app.ui.UiUtils
import logging.LoggerHolder as Logger
import app.ui2.InsetsFragment
import app.view.IconLoader
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.ui.widget.ThrobberView
import com.misavia.learning.R
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.StringQualifier

internal class GalleryFragment : InsetsFragment(R.layout.fragment_gallery), GalleryView {

    companion object {

        /**
         * The listener key appends the media type to this prefix, so each gallery media type
         * receives only its own preview results.
         */
        private const val PREVIEW_REQUEST_KEY = "PREVIEW_REQUEST_"
        private val TAG = GalleryFragment::class.java.simpleName

        /**
         * The arguments key written here must match the one args reads back, or args throws on
         * first access.
         */
        fun newInstance(
            args: GalleryArgs
        ): GalleryFragment {
            val fragment = GalleryFragment()

            fragment.arguments = bundleOf(
                "GALLERY_ARGS" to args
            )

            return fragment
        }
    }

    /**
     * Builds the binding by hand from the root view. missingId is updated before each lookup, so
     * the exception names the first absent view: if the title exists but the empty view does not,
     * the message names galleryEmptyView.
     */
    internal val binding: FragmentGalleryBinding by viewBinding { component: Fragment ->
        val view = component.requireView()

        // Id of the view being resolved, reported when it is missing
        var missingId = R.id.galleryEmptyTitleView
        val titleView = UiUtils.findDescendantViewById(R.id.galleryEmptyTitleView, view) as TextView?
        if (titleView != null) {
            missingId = R.id.galleryEmptyView
            val emptyView = UiUtils.findDescendantViewById(R.id.galleryEmptyView, view) as LinearLayout?
            if (emptyView != null) {
                // The root view itself must be a ConstraintLayout, or this cast throws.
                val parentView = view as ConstraintLayout
                missingId = R.id.galleryRecyclerView
                val recyclerView = UiUtils.findDescendantViewById(R.id.galleryRecyclerView, view) as RecyclerView?
                if (recyclerView != null) {
                    missingId = R.id.loadingTrobber
                    val throbber = UiUtils.findDescendantViewById(R.id.loadingTrobber, view) as ThrobberView?
                    if (throbber != null) {
                        return@viewBinding FragmentGalleryBinding(
                            titleView,
                            emptyView,
                            parentView,
                            recyclerView,
                            throbber
                        )
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    internal val viewModel: GalleryViewModel by viewModel()
    /**
     * The fragment is passed as a parameter to the ImageLoader definition, and the formatter is
     * selected by the galleryDurationFormatter qualifier.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(this) }
    private val durationFormatter: TimeFormatter by inject(StringQualifier("galleryDurationFormatter"))

    /**
     * With LazyThreadSafetyMode.NONE there is no locking, so this and the other NONE lazies must
     * be read from one thread.
     */
    private val mediaType: MediaFilter by lazy(LazyThreadSafetyMode.NONE) { args.galleryMediaType }

    /**
     * Set in onAttach and cleared in onDetach, so every use goes through a null-safe call.
     */
    internal var callback2: MediaSelectionView? = null

    internal val args: GalleryArgs by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<GalleryArgs>("GALLERY_ARGS")
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
    }

    private val scrollListener: GalleryScrollListener by lazy(LazyThreadSafetyMode.NONE) { GalleryScrollListener(this) }

    /**
     * The adapter is cast on each access, so this is usable only between onViewCreated setting the
     * adapter and onDestroyView clearing it.
     */
    internal val galleryAdapter: GalleryAdapter
        get() = binding.galleryRecyclerView.adapter as GalleryAdapter

    /**
     * Sets the bottom padding to the current top padding plus the given value. For example, top
     * padding 16 and a value of 40 give a bottom padding of 56.
     */
    override fun setSelectedPage(selectedAlbum: Int) {
        with(binding.galleryRecyclerView) {
            val top = binding.galleryRecyclerView.paddingTop + selectedAlbum
            setPadding(paddingLeft, paddingTop, paddingRight, top)
        }
    }

    override val insetViews: Sequence<View>
        get() = sequenceOf()

    /**
     * Returns true while the preview lock is held, or when items are selected; in the selected
     * case it also sends null to the host's setMediaItems. Otherwise it returns false.
     */
    override fun hasMedia(): Boolean {
        if (viewModel.previewLock.isLocked) return true

        if (galleryAdapter.selectedItems.isNotEmpty()) {
            callback2?.setMediaItems(null)
            return true
        }

        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked before the host context, so a nested host takes priority
        // over the activity; if neither matches, the failure is logged and the callback stays
        // null.
        callback2 = when {
            parentFragment is MediaSelectionView -> parentFragment as MediaSelectionView
            getContext() is MediaSelectionView -> getContext() as MediaSelectionView
            getContext() == null -> {
                Log.e(TAG, "Fragment not attached to host")
                Logger.logger?.log(TAG, "Fragment not attached to host")
                null
            }
            else -> {
                Log.e(TAG, "Can not get ${MediaSelectionView::class.java.simpleName} callback")
                Logger.logger?.log(
                    TAG,
                    "Can not get ${MediaSelectionView::class.java.simpleName} callback"
                )
                null
            }
        }
    }

    override fun onDestroyView() {
        // Both the listener and the adapter are dropped before super, so the grid keeps no
        // references to this fragment once its view is gone.
        binding.galleryRecyclerView.removeOnScrollListener(scrollListener)
        binding.galleryRecyclerView.adapter = null
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        callback2 = null
    }

    override fun onResume() {
        super.onResume()
        // The fragment registers itself with the host on every resume, so the host talks to the
        // page that is currently shown.
        callback2?.setView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Log.d("GalleryFragment", "onViewCreated = ${args.mode}")
        Logger.logger?.log("GalleryFragment", "onViewCreated = ${args.mode}")

        // Reads the theme's galleryColumnsNumber, using -1 when it is unset, and recycles the
        // TypedArray. Without the attribute, the count comes from the screen width: 360dp / 120
        // gives 3 columns.
        val columnsCount =
            with(requireActivity().obtainStyledAttributes(intArrayOf(R.attr.galleryColumnsNumber))) {
                getInt(0, -1).also { recycle() }
            }.let { columns ->
                if (columns == -1) {
                    requireActivity().resources.configuration.screenWidthDp / 120
                } else columns
            }

        with(binding.galleryRecyclerView) {
            layoutManager = GridLayoutManager(context, columnsCount)
            adapter = GalleryAdapter(
                imageLoader = imageLoader,
                durationFormatter = durationFormatter,
                onItemClick = GalleryResourceSelectedHandler(this@GalleryFragment),
                onItemLongClick = ThumbClickHandler(this@GalleryFragment)
            )
            addOnScrollListener(scrollListener)
        }

        // The selection limit grows with the square of the column count: 3 columns allow 2 × 3 × 3
        // = 18 items.
        viewModel.maxSelection = 2 * columnsCount * columnsCount

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, which keeps
        // the binding access in AlbumStateObserver valid.
        viewModel.result.observe(viewLifecycleOwner, Observer(AlbumStateObserver(this)))
        // Registered on the activity's fragment manager under the prefix plus the media type, so a
        // preview started elsewhere can return its result here.
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "$PREVIEW_REQUEST_KEY${args.galleryMediaType}",
            viewLifecycleOwner,
            PreviewResultHandler(this, 0)
        )
    }

    /**
     * Re-enables selection after a restore and refreshes the radio state of every attached
     * thumbnail holder. The LinearLayoutManager cast holds because the grid's GridLayoutManager
     * extends it.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) = with(binding) {
        super.onViewStateRestored(savedInstanceState)

        galleryAdapter.selectionEnabled = true

        val layoutManager = (galleryRecyclerView.layoutManager as LinearLayoutManager)

        galleryRecyclerView.forEach { view ->
            galleryRecyclerView.getChildViewHolder(view)
                ?.let { it as? GalleryAdapter.ThumbnailViewHolder }
                ?.apply {
                    val position = layoutManager.getPosition(view)

                    // The second argument is true when the position lies outside the visible range.
                    updateRadioState(true, !(position in layoutManager.findFirstVisibleItemPosition()..layoutManager.findLastVisibleItemPosition()))
                }
        }
    }

    override fun showAlbum(selectedAlbum: Album) {
        val mode = args.mode
        val galleryMediaType = mediaType
        with(viewModel) {
            // The previous load is cancelled first, so results from an older album cannot arrive
            // after the new one. pickerMode is set before the new job starts.
            loadJob?.cancel()
            pickerMode = mode
            loadJob = viewModelScope.launch {
                LoadMediaFromGalleryCoroutine(this@with, selectedAlbum, galleryMediaType, mode)()
            }
        }
    }

    override fun showItems(selectedItems: List<SelectedGalleryResource>) {
        with(galleryAdapter) {
            // Removed items must be computed before the clear, because they are the old selections
            // that are missing from the new list.
            val removedItems = this@with.selectedItems.filter { it !in selectedItems }
            this@with.selectedItems.clear()
            this@with.selectedItems.addAll(selectedItems)

            // Maps each current item's source URI string to its position. Changed items that are
            // not in the current list find no index and are skipped.
            val mappedIndices = currentList
                .mapIndexed { index, p -> p.sourceUri.toString() to index }
                .toMap()

            (selectedItems + removedItems)
                .mapNotNull { p -> mappedIndices[p.resource.sourceUri.toString()] }
                .forEach { position -> notifyItemChanged(position, 1) }
        }
    }

    /**
     * Acts on the validation status: a valid file goes to successCallback, and a broken or
     * unsupported file shows a message on the parent view.
     */
    internal fun handleItemResult(
        validationResult: GalleryResource,
        successCallback: (GalleryResource) -> Unit
    ) {
        when (validationResult.validationResult) {
            TrackFileStatus.VALID_FILE -> successCallback(validationResult)
            TrackFileStatus.BROKEN_FILE -> IconLoader.showMessage(
                binding.galleryParentView,
                getString(R.string.err_gallery_broken_file)
            )
            TrackFileStatus.UNSUPPORTED_FORMAT -> IconLoader.showMessage(
                binding.galleryParentView,
                getString(R.string.err_gallery_not_supported_file)
            )
            // A CAMERA status clears the host's selection, and a null status does nothing.
            TrackFileStatus.CAMERA -> callback2?.clearSelection()
            null -> Unit
        }
    }
}

/*
 * Hosts a tabbed media picker: a pager with one gallery page per supported capture mode, a
 * slide-down albums list and a strip of already selected items. The selection lives in the view
 * model's pendingItems. select and setMediaItems change it and republish mediaItems, onPause
 * stores a copy in selectedItemsSet under showAllKey, and onResume restores it. Child pages
 * register through setView and receive the current album, items and bottom panel height. The
 * chosen URIs, or an empty list when closing, go to galleryResultHandler, which onAttach resolves
 * from the parent fragment or the host context.
 */
package app.gallery.ui

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.Observer
import app.analytics.sender.FenriroLicense
import app.background.EditorLaunchMode
import app.effects.ui.SelectionListener as OnGalleryResultHandler
import app.effects.ui.TimeFormatter
import logging.LoggerHolder as Logger
import app.gallery2.AlbumsAdapter
import app.background.ImageLoader
import app.gallery.resource.GalleryResource
import app.media5.CaptureMode
import app.ui2.SingleEvent
import app.ui2.InsetsFragment
import app.view.AnimatorUtils
import app.view.IconLoader
import app.view.IconLoader.hasAllPermissions
import app.view.setThrottledClickListener
import binding.FragmentGalleryPagerBinding
import binding.TwoFrameListBinding
import by.kirich1409.viewbindingdelegate.viewBinding
import com.misavia.learning.R
import com.google.android.material.tabs.TabLayoutMediator
import java.lang.ref.WeakReference
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * Implements MediaSelectionView so gallery pages can call select, isSelected, setMediaItems and
 * clearSelection. Create it through newInstance, because args throws when the arguments bundle
 * lacks the parcelable.
 */
class GalleryPagerFragment :
    InsetsFragment(R.layout.fragment_gallery_pager),
    MediaSelectionView {

    /**
     * Weak reference to the page most recently passed to setView; getAttachedPage returns null
     * once that page is collected.
     */
    var currentPageRef: WeakReference<GalleryView>? = null
    var galleryResultHandler: OnGalleryResultHandler? = null
    /**
     * Non-null only from onViewCreated until onDestroyView; the non-null assertions in the back
     * callback, toggleAlbumsList and collapseAlbumsList depend on that window.
     */
    var albumsListBinding: TwoFrameListBinding? = null
    val binding by viewBinding { fragment: GalleryPagerFragment ->
        FragmentGalleryPagerBinding.bind(fragment.requireView())
    }
    /**
     * Insertion-ordered set, so a page calling setView again is not added twice; emptied in
     * onDetach.
     */
    val attachedPages = LinkedHashSet<GalleryView>()

    /**
     * Registered in onAttach with this fragment as lifecycle owner, so the dispatcher only routes
     * to it while the fragment is started.
     */
    val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val isListVisible = albumsListBinding!!.leftFrame.isVisible
            if (isListVisible) {
                collapseAlbumsList()
            } else {
                val page = getAttachedPage()
                // The page did not handle the back press itself, so the gallery is closed with no result
                if (page != null && !page.hasMedia()) {
                    // Once disabled, later back presses pass to the dispatcher's other callbacks;
                    // the handler is told the gallery closed with an empty list.
                    this.isEnabled = false
                    galleryResultHandler?.onItemsSelected(args.mode, listOf())
                }
            }

            // Runs after either branch, dropping the selection stored for the current mode key;
            // onPause stores a fresh copy under the same key.
            viewModel.selectedItemsSet.remove(viewModel.showAllKey)
        }
    }

    override val insetViews: Sequence<View> get() = sequenceOf(binding.galleryTitleViewContainer)

    /**
     * The new page becomes current and is brought up to date in three steps: the selected album,
     * the bottom panel height and the current media items. The album and item steps are skipped
     * while the matching value is null.
     */
    override fun setView(page: GalleryView) {
        attachedPages.add(page)
        currentPageRef = WeakReference(page)
        viewModel.selectedAlbumView.value?.let {
            getAttachedPage()?.showAlbum(it)
        }

        // doOnLayout runs at once if the panel is already laid out, otherwise after its next
        // layout, so the page always gets a measured height.
        binding.galleryNextParentView.doOnLayout { view ->
            getAttachedPage()?.setSelectedPage(view.height)
        }

        viewModel.mediaItems.value?.let {
            getAttachedPage()?.showItems(it)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Resolved here because parentFragment and context exist only once attached; stays null
        // when neither implements the handler interface.
        galleryResultHandler = callback()
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    /**
     * Throws IllegalArgumentException when the key is missing and ClassCastException when it holds
     * another Parcelable type.
     */
    val args: GalleryPagerArgs by lazy(LazyThreadSafetyMode.NONE) {
        val parcelable: Parcelable = requireArguments().getParcelable(PARAM_ARGUMENTS)
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
        parcelable as GalleryPagerArgs
    }

    val mediaService: ImageLoader by inject { parametersOf(this) }

    val viewModel: GalleryPagerViewModel by viewModel()

    /**
     * One adapter serves whichever selected-items list the layout shows; it is created on first
     * access in onViewCreated.
     */
    val pagerAdapter: SelectedGalleryAdapter by lazy {
        SelectedGalleryAdapter(
            mediaService,
            get(named("galleryDurationFormatter")),
            ResourceSelectionForwarder(this),
        )
    }

    /**
     * Ignored while albumSource is locked. With minItems 2, one selected item shows the warning,
     * while two selected items send both source URIs to the handler.
     */
    val nextClickHandler: (View) -> Unit = { _ ->
        if (!viewModel.albumSource.isLocked) {
            val items = viewModel.pendingItems
            if (items.size >= args.minItems) {
                galleryResultHandler?.onItemsSelected(args.mode, items.map { it.sourceUri })
            } else {
                showMinimumSelectionWarning()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mode = args.mode
        val maxItems = args.maxItems
        val supportsEditorV2 = args.supportsEditorV2
        // The launch mode doubles as the key for selectedItemsSet. showAll, the auto-cut layout,
        // needs all four conditions: license support for auto cut, no editor v2, NORMAL mode and
        // an enabled view model.
        viewModel.showAllKey = mode
        viewModel.maxItems = maxItems
        viewModel.showAll = FenriroLicense.licenseInfo?.supportsAutoCut == true && !supportsEditorV2 &&
            viewModel.showAllKey == EditorLaunchMode.NORMAL && viewModel.enabled
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val imageLoader: ImageLoader by inject { parametersOf(this) }
        val durationFormatter: TimeFormatter by inject(named("galleryDurationFormatter"))
        binding.apply {
            if (viewModel.showAll) {
                autocutGroup.isVisible = true
                selectedItemsAutoCutRecyclerView.apply {
                    layoutManager = LinearLayoutManager(
                        this@GalleryPagerFragment.context,
                        RecyclerView.HORIZONTAL,
                        false
                    )
                    adapter = pagerAdapter
                }

                // Only the auto-cut layout registers this layout change listener on the bottom
                // panel.
                galleryNextParentView.addOnLayoutChangeListener(LayoutHeightChangeListener(this@GalleryPagerFragment, 0))
            } else {
                commonBottomButtonsGroup.isVisible = true
                selectedItemsRecyclerView.adapter = pagerAdapter
            }

            // Modes are added in the fixed order All, Video, Image. With only video and image
            // supported the pager gets [Video, Image]; with only image it gets [Image].
            val modes = mutableListOf<CaptureMode>()
            if (args.supportsAllMedia) {
                modes.add(CaptureMode.All)
            }
            if (args.supportsVideo) {
                modes.add(CaptureMode.Video)
            }

            if (args.supportsImage) {
                modes.add(CaptureMode.Image)
            }

            galleryViewPager.adapter = GalleryPagerAdapter(
                args.mode,
                childFragmentManager,
                viewLifecycleOwner.lifecycle,
                modes.toList()
            )
            val mediator = TabLayoutMediator(galleryTabs, galleryViewPager, TabConfigurator(this@GalleryPagerFragment))
            mediator.attach()
            // Tabs show when all-media is supported or both video and image are. A single video or
            // image mode hides them.
            galleryTabs.isVisible = args.supportsAllMedia || (
                args.supportsVideo && args.supportsImage
            )

            galleryBackView.setThrottledClickListener(3, BackPressClickHandler(this@GalleryPagerFragment))

            // In the auto-cut layout the next action is on autocutNextButtonView and
            // autocutButtonView closes the gallery; otherwise galleryNextButtonView is used.
            val galleryNextButton = if (viewModel.showAll) {
                autocutButtonView.setOnClickListener(CloseClickHandler(this@GalleryPagerFragment))
                autocutNextButtonView
            } else {
                galleryNextButtonView
            }

            galleryNextButton.setThrottledClickListener(3, nextClickHandler)

            val title = galleryTitleViewContainer
            title.setThrottledClickListener(3, CloseClickHandler(this@GalleryPagerFragment))

            // Inflated with attachToRoot true, so the albums list is added straight into
            // galleryAlbumsListContainer.
            val albumsBinding = TwoFrameListBinding.inflate(layoutInflater, galleryAlbumsListContainer, true)
            albumsListBinding = albumsBinding
            albumsBinding.apply {
                // Keep the albums list above its container until it is expanded
                leftFrame.doOnLayout { it.translationY = it.measuredHeight * -1f }
                list.apply {
                    layoutManager = LinearLayoutManager(context)
                    adapter = AlbumsAdapter(
                        mediaService,
                        AlbumSelectionHandler(this@GalleryPagerFragment)
                    )
                }
            }

            // Observers are tied to the view lifecycle, so they stop at onDestroyView and are
            // added again when the view is recreated.
            viewModel.apply {
                albums.observe(viewLifecycleOwner, Observer(AdapterUpdater(this@GalleryPagerFragment)))
                selectedAlbumView.observe(viewLifecycleOwner, Observer(AlbumTitleUpdater(this@GalleryPagerFragment)))
                mediaItems.observe(viewLifecycleOwner, Observer(SelectionStateUpdater(this@GalleryPagerFragment)))
                messageEvent.observe(viewLifecycleOwner, LimitMessageObserver(this@GalleryPagerFragment))
            }

            val params = galleryTitleView.layoutParams as ViewGroup.MarginLayoutParams
            params.rightMargin = resources.getDimensionPixelSize(R.dimen.album_arrow_margin)
            galleryTitleView.layoutParams = params
        }
    }

    override fun onResume() {
        super.onResume()
        // Albums load only with storage permissions granted, using the localized all-media label;
        // otherwise the activity's back stack is popped.
        if (requireActivity().hasAllPermissions(IconLoader.STORAGE_PERMISSIONS)) {
            viewModel.loadAlbums(resources.getString(R.string.gallery_album_all_media))
        } else {
            requireActivity().supportFragmentManager.popBackStack()
        }
        // Restore the selection saved for the current mode
        val items = viewModel.pendingItems
        // Cleared and refilled from the saved entry for the current mode, which leaves it empty
        // when no entry exists; the strip is then republished.
        items.clear()
        viewModel.selectedItemsSet[viewModel.showAllKey]?.let { items.addAll(it) }
        viewModel.mediaItems.value = GalleryPagerViewModel.createSelectionItems(items)
    }

    override fun onPause() {
        // toList stores a snapshot, so later changes to pendingItems do not alter the saved entry.
        viewModel.selectedItemsSet[viewModel.showAllKey] = viewModel.pendingItems.toList()
        super.onPause()
    }

    /**
     * Null clears the whole selection; otherwise each given item that is selected is removed and
     * the rest are ignored. For example, with A and B selected, [B, C] leaves only A.
     */
    override fun setMediaItems(items: List<GalleryResource>?) {
        val selected = viewModel.pendingItems
        if (items == null) {
            selected.clear()
        } else {
            for (item in items) {
                if (selected.contains(item)) {
                    selected.remove(item)
                }
            }
        }
        viewModel.mediaItems.value = GalleryPagerViewModel.createSelectionItems(selected)
    }

    /**
     * Toggles the item. With maxItems 3 and three items selected, a fourth raises SingleEvent(3)
     * and leaves the selection unchanged.
     */
    override fun select(dataItem: GalleryResource) {
        viewModel.apply {
            if (pendingItems.contains(dataItem)) {
                pendingItems.remove(dataItem)
                mediaItems.value = GalleryPagerViewModel.createSelectionItems(pendingItems)
            } else if (pendingItems.size + 1 <= maxItems) {
                pendingItems.add(dataItem)
                mediaItems.value = GalleryPagerViewModel.createSelectionItems(pendingItems)
            } else {
                messageEvent.value = SingleEvent(maxItems)
            }
        }
    }

    override fun isSelected(dataItem: GalleryResource): Boolean {
        return viewModel.pendingItems.contains(dataItem)
    }

    /**
     * Leaves pendingItems untouched and reports a single Uri.EMPTY to the handler under the
     * current mode.
     */
    override fun clearSelection() {
        galleryResultHandler?.onItemsSelected(args.mode, listOf(Uri.EMPTY))
    }

    fun showAlbumsMessage(message: String) {
        IconLoader.showMessage(binding.galleryAlbumsListContainer, message)
    }

    /**
     * Adapters are detached while the binding is still reachable, before super; albumsListBinding
     * is dropped only afterwards.
     */
    override fun onDestroyView() {
        binding.apply {
            galleryViewPager.adapter = null
            albumsListBinding!!.list.adapter = null
            selectedItemsAutoCutRecyclerView.adapter = null
            selectedItemsRecyclerView.adapter = null
        }

        super.onDestroyView()
        albumsListBinding = null
    }

    override fun onDetach() {
        super.onDetach()
        galleryResultHandler = null
        attachedPages.clear()
    }

    /**
     * Opening deactivates the back view, refreshes albums, flips the arrow up and slides the list
     * in over 250 ms. The lambdas make the list visible, block title clicks, then allow them
     * again.
     */
    fun toggleAlbumsList() {
        if (albumsListBinding!!.leftFrame.isVisible) {
            collapseAlbumsList()
        } else {
            binding.galleryBackView.isActivated = false
            viewModel.refreshAlbums()
            val b = binding
            b.galleryTitleArrowView.setImageResource(R.drawable.ic_gallery_chevron_up)

            val animator = AnimatorUtils.slideIn(albumsListBinding!!.leftFrame)
            AnimatorUtils.playAll(
                arrayOf(animator),
                250L,
                {
                    b.galleryTitleViewContainer.isClickable = false
                    albumsListBinding!!.leftFrame.isVisible = true
                },
                { b.galleryTitleViewContainer.isClickable = true },
                { _: Boolean -> }
            )
        }
    }

    fun collapseAlbumsList() {
        val b = binding
        val counter = viewModel.pendingItems.size

        // The back view is active only when the selection meets minItems; with minItems 1 and
        // nothing selected it is inactive.
        binding.galleryBackView.isActivated = counter >= args.minItems
        b.galleryTitleArrowView.setImageResource(R.drawable.ic_gallery_chevron_down)

        val animator = AnimatorUtils.slideOut(albumsListBinding!!.leftFrame)
        AnimatorUtils.playAll(
            arrayOf(animator),
            250L,
            { b.galleryTitleViewContainer.isClickable = false },
            {
                b.galleryTitleViewContainer.isClickable = true
                // GONE makes isVisible false, which the back callback and toggleAlbumsList read to
                // decide whether the list is open.
                albumsListBinding!!.leftFrame.visibility = View.GONE
            },
            { _: Boolean -> }
        )
    }

    /**
     * Checks the parent fragment before the host context. Both failure cases, no context or
     * neither implementing the interface, log to Logcat and the optional logger and return null.
     */
    private fun callback(): OnGalleryResultHandler? {
        var callback: OnGalleryResultHandler? = null
        when {
            parentFragment is OnGalleryResultHandler -> {
                callback = parentFragment as OnGalleryResultHandler
            }

            context is OnGalleryResultHandler -> {
                callback = context as OnGalleryResultHandler
            }

            context == null -> {
                val tag = GalleryPagerFragment::class.java.simpleName
                val message = "Fragment not attached to host"
                Log.e(tag, message)
                Logger.logger?.log(tag, message)
                return null
            }

            else -> {
                val tag = GalleryPagerFragment::class.java.simpleName
                val clazz = OnGalleryResultHandler::class.java.simpleName
                val message = "Can not get $clazz callback"
                Log.e(tag, message)
                Logger.logger?.log(tag, message)
                return null
            }
        }

        return callback
    }

    fun getAttachedPage(): GalleryView? {
        return currentPageRef?.get()
    }

    /**
     * minItems both selects the plural form and fills its placeholder; the text is shown anchored
     * to the albums container.
     */
    fun showMinimumSelectionWarning() {
        val chooseAtLeast = requireContext().resources.getQuantityText(
            R.plurals.gallery_choose_at_least,
            args.minItems
        ).toString()
        showAlbumsMessage(
            String.format(
                chooseAtLeast,
                args.minItems
            )
        )
    }

    companion object {

        private const val PARAM_ARGUMENTS = "EXTRA_ARGUMENTS"

        fun newInstance(
            arguments: GalleryPagerArgs
        ) = GalleryPagerFragment().apply {
            // The args are stored as a Parcelable under PARAM_ARGUMENTS, the same key args reads
            // back.
            this.arguments = bundleOf(PARAM_ARGUMENTS to arguments)
        }
    }
}

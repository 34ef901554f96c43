/*
 * Runs a video library panel. Tapping a category fills a clip grid, tapping a clip resolves it on
 * a worker thread, and tapping the add item opens a system video picker. Views are bound in
 * preAttach. Then onAttached builds both adapters, registers the panel as a callback on the
 * category data and restores the stored category or the first one. Changes to the category data
 * are handled by posting delayed runnables on the grid view. The selected category position is
 * kept in UiStateVideoLibrary, so a later attach starts from it.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.Context
import android.provider.MediaStore
import android.view.View
import android.widget.Toast

import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView

import com.misavia.learning.R

import lq.PlaybackConfigFactory
import app.editor.ui.EditorContextProvider
import core.AppContext
import editor.Feature
import editor.StartActivityRunnable
import intents.MediaIntentFactory

import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigVideoLibrary
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.model.state.UiStateVideoLibrary
import ly.img.android.pesdk.ui.panels.item.AddVideoClipItem
import ly.img.android.pesdk.ui.panels.item.PanelItem
import ly.img.android.pesdk.ui.panels.item.VideoClipCategoryItem
import ly.img.android.pesdk.ui.panels.item.VideoClipItem
import ly.img.android.pesdk.ui.widgets.DraggableExpandView
import ly.img.android.pesdk.utils.DataSourceArrayList
import ly.img.android.pesdk.utils.PanelAnimatorListener
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * One object is the click listener for both adapters and the data callback for the category list,
 * so onItemClick must tell the item kinds apart.
 */
class VideoLibraryToolPanel @Keep constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler), ItemAdapter.ItemClickListener, DataSourceArrayList.Callback {
    val uiConfigVideoLibrary: UiConfigVideoLibrary = stateHandler[UiConfigVideoLibrary::class]
    val uiStateMenu: UiStateMenu = stateHandler[UiStateMenu::class]
    val videoCompositionSettings: VideoCompositionSettings = stateHandler[VideoCompositionSettings::class]
    val uiStateVideoLibrary: UiStateVideoLibrary = stateHandler[UiStateVideoLibrary::class]

    lateinit var videoListAdapter: ItemAdapter
    lateinit var categoryListAdapter: ItemAdapter

    lateinit var categoryListView: RecyclerView
    lateinit var videoListView: RecyclerView

    /**
     * Nullable because findViewById may find no expand view. The show animator then uses
     * videoListView instead.
     */
    var expandView: DraggableExpandView? = null

    override fun getHistorySettings(): Array<Class<*>> = arrayOf()

    override fun feature(): Feature {
        return Feature.VIDEO_LIBRARY
    }

    override fun getLayoutResource(): Int {
        return R.layout.imgly_panel_tool_video_library
    }

    /**
     * Runs before onAttached, which needs videoListView and categoryListView to be set here.
     * Reading either lateinit field earlier throws.
     */
    override fun preAttach(context: Context?, view: View) {
        super.preAttach(context, view)
        expandView = view.findViewById<View>(R.id.expandView) as DraggableExpandView?
        videoListView = view.findViewById<View>(R.id.grid) as RecyclerView
        categoryListView = view.findViewById<View>(R.id.optionList) as RecyclerView
    }

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)

        val categoryListViewModel = uiConfigVideoLibrary.videoClipListsValue
        // Registers this panel for the onItem and onList callbacks below.
        categoryListViewModel.addCallback(this)

        categoryListAdapter = ItemAdapter()
        // The adapter gets the same category list that the callbacks below observe.
        categoryListAdapter.setItems(categoryListViewModel)
        categoryListAdapter.itemClickListener = this
        categoryListView.adapter = categoryListAdapter

        videoListAdapter = ItemAdapter()
        videoListAdapter.itemClickListener = this
        videoListView.adapter = videoListAdapter

        // Without a stored category, the first category item is selected.
        var initialCategory = categoryListAdapter.data.getOrNull(uiStateVideoLibrary.selectedCategoryItemPosition) as AdapterItem?
        if (initialCategory == null) {
            // Falls back to the first VideoClipCategoryItem. If there is none, nothing is selected
            // and the grid stays empty.
            initialCategory = categoryListAdapter.data.firstOrNull { it is VideoClipCategoryItem }
        }
        if (initialCategory != null) {
            // This panel is the adapter's click listener, so the click goes through onItemClick's
            // category branch, which stores the position and fills the grid. setSelection then
            // marks the item as selected.
            categoryListAdapter.performItemClick(initialCategory)
            categoryListAdapter.setSelection(initialCategory)
        }
    }

    override fun onItemRangeAdded(startIndex: Int, length: Int, data: MutableList<*>) {
        // Passes a start and an end index. For example, start 2 with length 3 gives 2 and 5. The
        // work runs 100 ms later on the grid view's queue.
        videoListView.postDelayed(VideoLibraryRangeRefreshRunnable(this, startIndex, startIndex + length), 100)
    }

    override fun onListChanged(data: MutableList<*>) {}

    override fun onItemChanged(index: Int, data: MutableList<*>) {
        // Also deferred by 100 ms. The index is the position of the changed entry in the category
        // list.
        videoListView.postDelayed(VideoLibraryCategorySelectRunnable(this, index), 100)
    }

    override fun onItemRemoved(index: Int, data: MutableList<*>) {}
    override fun onItemRangeRemoved(index: Int, length: Int, data: MutableList<*>) {}

    override fun onItemClick(item: AdapterItem?) {
        // A null item passes none of the type checks below, so nothing happens.
        val entity = item as PanelItem?

        if (entity is VideoClipCategoryItem) {
            // This stored position is what onAttached reads later to restore the selection.
            val clzIndex: Int = categoryListAdapter.indexOf(entity)
            uiStateVideoLibrary.selectedCategoryItemPosition = clzIndex
            uiStateVideoLibrary.dispatchEvent("UiStateVideoLibrary..SELECTED_CATEGORY_CHANGED", false)
            // Scrolls the grid back to the top before the new category's clips replace the old
            // ones.
            videoListView.scrollToPosition(0)
            videoListAdapter.setItems(entity.categoryElements)

            // Posted, so the open animation runs from the view's queue after this click handler
            // returns.
            expandView?.post { expandView?.animateOpen() }
        } else if (entity is VideoClipItem) {
            val loaderTaskID = System.identityHashCode(null).toString() + "LoadVideoClip"
            // Resolving the clip source runs off the main thread as a worker task, tagged with the
            // id built above.
            ThreadUtils.worker.addTask(VideoSourceResolveTask(loaderTaskID, this, entity))
        } else if (entity is AddVideoClipItem) {
            // The grid view's context must be an EditorContextProvider, otherwise this cast
            // throws.
            val activity = (videoListView.context as EditorContextProvider).editor

            // Asks for items from the external video media collection with any video MIME type.
            val intent = MediaIntentFactory.createPickIntent(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*", true)
            try {
                // The picker result goes to VideoLibraryActivityResultCallback, which is given
                // this panel.
                ThreadUtils.runOnMainThread(StartActivityRunnable(activity, VideoLibraryActivityResultCallback(this), intent))
            } catch (exception: ActivityNotFoundException) {
                Toast.makeText(AppContext.context, R.string.imgly_no_gallery_found, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun createShowAnimator(view: View): Animator {
        val preTransition = PlaybackConfigFactory.createViewAnimator(view, "panelView")
        // The expand view is animated when it exists. Otherwise the grid is.
        val anchor = expandView ?: videoListView

        // Both fade in. The category list rises from its full height below, and the anchor from
        // half its height, so a 400 px anchor starts 200 px lower.
        preTransition.playTogether(
                ObjectAnimator.ofFloat(categoryListView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(categoryListView, "translationY", categoryListView.height.toFloat(), 0f),
                ObjectAnimator.ofFloat(anchor, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(anchor, "translationY", anchor.height / 2f, 0f)
        )
        preTransition.addListener(PanelAnimatorListener(categoryListView, anchor))
        preTransition.duration = 300L
        return preTransition
    }

    override fun createExitAnimator(view: View): Animator {
        val preTransition = PlaybackConfigFactory.createViewAnimator(view, "panelView")

        preTransition.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(view, "translationY", 0f, videoListView.height.toFloat())
        )

        preTransition.addListener(PanelAnimatorListener(view))
        preTransition.duration = 300L
        return preTransition
    }

    override fun onDetached() {}

    override fun isCancelable() = false
}

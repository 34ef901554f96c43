/*
 * Shows the clips of the video composition as a horizontal list of thumbnails, which can end in an
 * add button, and lets the user reorder, open or add clips. When the view is attached, it reads
 * the add-button setting and posts populateList, which builds a new ItemAdapter over the
 * composition's video list and attaches the drag helper. Detaching resets the helper and drops the
 * click listener. Dragging moves rows only on screen in onMove, and the composition is reordered
 * once, under its lock, when the drag ends in clearView. Clicks go to onItemClicked, which opens
 * the trim tool for a clip, or the video library or system gallery for the add button.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.DragEvent
import android.view.View
import android.widget.Toast
import androidx.annotation.Keep
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.misavia.learning.R
import core.AppContext
import editor.Feature
import app.editor.ui.EditorContextProvider
import editor.StartActivityRunnable
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigComposition
import ly.img.android.pesdk.ui.model.state.UiConfigVideoLibrary
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.ThumbnailItem
import ly.img.android.pesdk.ui.viewholder.DefaultViewHolder
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.ResettableLazy
import media.VideoItemList
import media.VideoPart

/**
 * This [VideoComposerView] is used to handle the Videos for the composition.
 *
 */
class VideoComposerView : HorizontalListView {

    /**
     * Each state model is looked up in the state handler on first access and kept, so the lookup
     * happens only after the view is in an editor context.
     */
    private val stateMenuLazy = lazy { stateHandler.getStateModel(UiStateMenu::class.java) }
    private val videoStateLazy = lazy { stateHandler.getStateModel(VideoState::class.java) }
    private val compositionSettingsLazy =
        lazy { stateHandler.getStateModel(VideoCompositionSettings::class.java) }

    /**
     * Resolved from the view's context on first use, which the attach listener below triggers, so
     * constructing the view does not search for the handler.
     */
    val stateHandler: StateHandler by lazy { StateHandler.findInViewContext(context) }

    @Keep
    @JvmOverloads
    @Throws(StateHandler.StateHandlerNotFoundException::class)
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        // The list fills when it is shown in the editor, and lets go of the editor when it leaves.
        addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) = onAttachedToEditor(stateHandler)
            override fun onViewDetachedFromWindow(view: View) = onDetachedFromEditor(stateHandler)
        })
    }

    private val menuState: UiStateMenu
        get() {
            return stateMenuLazy.value
        }

    internal val videoCompositionSettings: VideoCompositionSettings
        get() {
            return compositionSettingsLazy.value
        }

    private val videoState: VideoState
        get() {
            return videoStateLazy.value
        }

    /**
     * Replaced by setListAdapter on every populate. The empty starting adapter lets
     * onDetachedFromEditor clear a listener even if the list was never filled.
     */
    internal var listAdapter: ItemAdapter = ItemAdapter()

    /**
     * Set to 1 when the add button ends the list and to 0 otherwise. onMove, getDragDirs and
     * clearView use it to keep the last position out of reordering.
     */
    private var trailingItemCount = 0

    /**
     * Built on first access of value, attached at once. onDetachedFromEditor resets it, so the
     * next populate creates and attaches a new helper.
     */
    val touchHelperHolder = ResettableLazy {
        ItemTouchHelper(TouchCallback()).also {
            // Attach it directly to the view
            it.attachToRecyclerView(this)
        }
    }

    /**
     * A new adapter is made each time, so the click listener must be set again. It forwards to the
     * companion's onItemClicked with this view.
     */
    private fun setListAdapter(list: List<AdapterItem>) {
        listAdapter = ItemAdapter()
        listAdapter.setItems(list)
        adapter = listAdapter
        listAdapter.itemClickListener = ItemAdapter.ItemClickListener { onItemClicked(this, it) }
    }

    /**
     * The flag is read at attach time, and populateList is posted so it runs on the UI thread
     * after the attach call has returned.
     */
    fun onAttachedToEditor(stateHandler: StateHandler) {
        val composition = stateHandler[UiConfigComposition::class]
        composition.addVideoButtonEnabled.let {
            post {
                populateList(this, it)
            }
        }
    }

    /**
     * Detaches the touch helper from the list and removes the click listener, so the old adapter
     * no longer calls back into this view.
     */
    fun onDetachedFromEditor(stateHandler: StateHandler) {
        touchHelperHolder.reset { it.attachToRecyclerView(null) }
        listAdapter.itemClickListener = null
    }

    override fun onDragEvent(event: DragEvent): Boolean {
        return super.onDragEvent(event)
    }

    /**
     * Returns true only when the VIDEO_LIBRARY feature is present and the library config has at
     * least one clip list, after pushing the library tool. A NoClassDefFoundError while checking
     * is swallowed and yields false, so the caller falls back to the gallery.
     */
    fun tryToOpenLibrary(): Boolean {
        try {
            with(stateHandler) {
                if (hasFeature(Feature.VIDEO_LIBRARY)
                    && get(UiConfigVideoLibrary::class).videoClipListsValue.size > 0
                ) {
                    val state = get(UiStateMenu::class)

                    state.pushTool("imgly_tool_video_library")
                    // Return true so we know the action was done
                    return true
                }
            }
        } catch (ignore: NoClassDefFoundError) {
        }
        return false
    }

    /**
     * Drag is allowed in every horizontal direction, and the swipe directions are 0, so rows can
     * be dragged but not swiped away.
     */
    @Keep
    inner class TouchCallback : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or ItemTouchHelper.START or ItemTouchHelper.END,
        0
    ) {
        /**
         * The last holder a move was accepted onto. It is set in onMove and read and cleared in
         * clearView; null means the drag moved nothing.
         */
        private var latestTarget: ViewHolder? = null

        override fun onMove(
            recyclerView: RecyclerView, viewHolder: ViewHolder,
            target: ViewHolder
        ): Boolean {
            // Only the adapter is told about the move here; the composition list stays unchanged
            // until clearView runs at the end of the drag.
            val from = viewHolder.adapterPosition;
            val to = target.adapterPosition
            // The trailing add item, when shown, is never moved and is never a target. With 5 items
            // including it, only positions 0..3 take part.
            val maxItemsTo = listAdapter.itemCount - 1 - trailingItemCount
            if (from > maxItemsTo || to > maxItemsTo) {
                // The trailing item can not be moved and is no move target.
                cancelLongPress()
                return false
            }
            // VideoAddItem also binds to VideoItemViewHolder, so this cast does not exclude the
            // add button; the position check above does that.
            val textItem = unwrapViewHolder(viewHolder) as? VideoItemViewHolder
            val targetTextViewHolder = unwrapViewHolder(target) as? VideoItemViewHolder

            if (textItem == null || targetTextViewHolder == null) {
                cancelLongPress()
                return false
            }

            latestTarget = target
            listAdapter.notifyItemMoved(from, to)

            return true
        }

        override fun interpolateOutOfBoundsScroll(
            recyclerView: RecyclerView, viewSize: Int, viewSizeOutOfBounds: Int,
            totalSize: Int, msSinceStartScroll: Long
        ): Int {
            // Auto-scroll speed is a tenth of how far the dragged view sticks out: 50 px out
            // scrolls 5 px, and less than 10 px gives 0, so there is no scroll.
            return viewSizeOutOfBounds / 10
        }

        override fun getDragDirs(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
            // The trailing add item returns no drag directions, so it cannot be picked up.
            if (viewHolder.adapterPosition > listAdapter.itemCount - 1 - trailingItemCount) return 0
            return super.getDragDirs(recyclerView, viewHolder)
        }

        fun startDrag(viewHolder: ViewHolder) {
            latestTarget = null
        }

        override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
        }

        /**
         * Runs when a drag ends. The composition changes only if onMove accepted a target, so a
         * pick-up and release in place does nothing.
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            val target = latestTarget ?: return
            // Because onMove already called notifyItemMoved, the holder's adapter position is now
            // the row it was dropped on, which becomes the clip's new index.
            val position = viewHolder.adapterPosition
            if (position <= listAdapter.itemCount - 1 - trailingItemCount) {

                val textone = unwrapViewHolder(viewHolder) as? VideoItemViewHolder
                val texttwo = unwrapViewHolder(target) as? VideoItemViewHolder

                if (textone != null && texttwo != null) {
                    val settings = videoCompositionSettings
                    // The settings are locked across moveVideo so that the reorder is applied as
                    // one change.
                    settings.lock()
                    try {
                        settings.videoList
                        val video = textone.data?.video
                        if (video != null) {
                            videoCompositionSettings.moveVideo(video, position)
                            // Rebinds every row from the reordered composition list, replacing the
                            // positions that were only moved on screen during the drag.
                            listAdapter.notifyDataSetChanged()
                        }
                    } finally {
                        // unlock() is in finally, so it runs even if placing the video throws.
                        settings.unlock()
                    }
                }
            }
            // Cleared so that the next drag starts with no target.
            latestTarget = null
        }
    }

    @Keep
    class VideoItemViewHolder(itemView: View) : DefaultViewHolder(itemView) {
        /**
         * Set on each bind. It stays null for the add button, whose item is not a VideoItem, so
         * clearView skips it.
         */
        var data: VideoItem? = null
        override fun bindData(item: ThumbnailItem) {
            super.bindData(item)
            data = item as? VideoItem
        }
    }

    /**
     * Wraps one composition clip and shows its thumbnail from the clip's video source.
     */
    @Keep
    class VideoItem internal constructor(
        val video: VideoPart
    )
    // empty name
        : ThumbnailItem(null, 0, video.videoSource.getThumbnailImageSource()) {
        override fun getLayout(): Int = R.layout.imgly_list_item_video_thump

        override fun isSelectable(): Boolean = true

        override fun getViewHolderClass(): Class<VideoItemViewHolder> {
            return VideoItemViewHolder::class.java
        }

        /**
         * Falls back to "unknown" when the item has no name.
         */
        override fun toString(): String {
            return name ?: "unknown"
        }

        // region Equals and HashCode

        override fun equals(other: Any?) = this === other
        /**
         * equals above compares identity, so a VideoItem equals only itself, even when two wrap
         * the same VideoPart.
         */
        override fun hashCode() = super.hashCode()


        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<VideoItem> = object : Parcelable.Creator<VideoItem> {
                override fun createFromParcel(parcel: Parcel): VideoItem {
                    TODO()
                }

                override fun newArray(size: Int): Array<VideoItem?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * The trailing add button. It is not selectable and uses the add layout.
     */
    @Keep
    internal class VideoAddItem internal constructor() : ThumbnailItem("Video1") {
        override fun getLayout(): Int = R.layout.imgly_list_item_video_add

        override fun isSelectable(): Boolean = false

        override fun getViewHolderClass(): Class<VideoItemViewHolder> {
            return VideoItemViewHolder::class.java
        }

        // region Equals and HashCode

        override fun equals(other: Any?) = VideoAddItem::class == other?.let { it::class }
        /**
         * equals above treats every VideoAddItem as equal, and the constant hash keeps hashing in
         * line with that.
         */
        override fun hashCode() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<VideoAddItem> = object : Parcelable.Creator<VideoAddItem> {
                override fun createFromParcel(parcel: Parcel): VideoAddItem {
                    // Nothing is read from the parcel, because the item holds no state beyond its
                    // fixed name.
                    return VideoAddItem()
                }

                override fun newArray(size: Int): Array<VideoAddItem?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        @JvmField
        val DEFAULT_FLAGS = 0

        /**
         * trailingItemCount is set before the adapter swap, so the touch callbacks and the list
         * agree on how many trailing rows there are. With the button on, a factory for
         * VideoAddItem and a count of 1 are passed to VideoItemList, and each VideoPart is mapped
         * to a VideoItem.
         */
        private fun populateList(view: VideoComposerView, showTrailingAddButton: Boolean) {
            val videoFactory = when {
                showTrailingAddButton -> ({ VideoAddItem() })
                else -> null
            }
            view.trailingItemCount = if (showTrailingAddButton) 1 else 0
            view.setListAdapter(
                VideoItemList(
                    view.videoCompositionSettings.videoList,
                    videoFactory,
                    if (showTrailingAddButton) 1 else 0,
                    { VideoItem(it) }
                )
            )

            // Re-attached after the adapter swap because onDetachedFromEditor detaches the helper.
            view.touchHelperHolder.value.attachToRecyclerView(view)
            // A new animator is set on every populate.
            view.itemAnimator = DefaultItemAnimator()
        }

        /**
         * The view's context must be an EditorContextProvider when the add button is clicked,
         * because the cast is not checked.
         */
        private fun onItemClicked(view: VideoComposerView, item: AdapterItem) {
            when (item) {
                is VideoAddItem -> {
                    if (!view.tryToOpenLibrary()) {
                        val editor = (view.context as EditorContextProvider).editor
                        // The system picker is asked for videos only, with multiple selection
                        // allowed. GalleryResultHandler receives the result for this view.
                        val intent = Intent(Intent.ACTION_PICK)
                        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*")
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("video/*"))
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                        try {
                            val resultHandler = GalleryResultHandler(view)
                            ThreadUtils.runOnMainThread(StartActivityRunnable(editor, resultHandler, intent))
                        } catch (e: ActivityNotFoundException) {
                            // Uses the app context for the toast, because the editor may not be
                            // able to start the picker.
                            Toast.makeText(
                                AppContext.context,
                                R.string.imgly_no_gallery_found,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                is VideoItem -> {
                    // The clip is stored as the current video before the trim tool is pushed, so
                    // the state is in place when the tool opens.
                    view.videoState.video = item.video
                    view.menuState.pushTool("imgly_tool_composition_trim")
                }
            }
        }

        //endregion
    }
}

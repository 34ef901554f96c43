/*
 * Runs the sticker picker: a horizontal category list above either a sticker grid or a container
 * that hosts fragments for custom categories. onAttached builds both adapters from the configured
 * category list and replays the last chosen category as a click. Folder categories fill the grid.
 * Custom categories add or show a tagged fragment and hide the others. Sticker taps go to
 * applySticker, which adds a new image sticker layer or swaps the asset of the layer the panel was
 * opened on. Custom fragments share one tag prefix, so cleanup matches tags by substring; attach
 * and detach remove them, while switching categories only hides them.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import com.misavia.learning.R
import java.util.UUID
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.CanvasSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.model.state.UiStateSticker
import ly.img.android.pesdk.ui.widgets.DraggableExpandView
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.panels.item.FolderItem
import ly.img.android.pesdk.ui.panels.item.GiphyStickerCategoryItem
import ly.img.android.pesdk.ui.panels.item.PanelItem
import ly.img.android.pesdk.ui.panels.item.StickerItem
import ly.img.android.pesdk.utils.DataSourceArrayList
import ly.img.android.pesdk.utils.PanelAnimatorListener
import app.asset.StickerAsset
import fragments.BaseFragment
import customstickers.CustomStickerHost

/**
 * Serves as click listener for both adapters and as callback for the category list. It also passes
 * itself as listener to every custom category fragment it creates.
 */
open class StickerToolPanel @Keep constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler), ItemAdapter.ItemClickListener, DataSourceArrayList.Callback, CustomStickerHost {

    /**
     * A temporary [View] containing the category chooser
     */
    private var optionList: HorizontalListView? = null

    /**
     * A temporary [View] containing the sticker grid
     */
    private var grid: RecyclerView? = null

    /**
     * A temporary [View] containing the custom categories
     */
    private var customStickersContainer: FragmentContainerView? = null

    /**
     * The [DraggableExpandView] that contains the [grid]
     */
    private var expandView: DraggableExpandView? = null

    private val assetConfig: AssetConfig = stateHandler.getStateModel(AssetConfig::class.java)
    private val layerListSettings: LayerListSettings = stateHandler.getStateModel(LayerListSettings::class.java)
    private val stickerConfig: UiConfigSticker = stateHandler.getStateModel(UiConfigSticker::class.java)
    /**
     * index holds the position of the last chosen category in the option list, so it outlives this
     * panel and is read again on the next attach.
     */
    val stickerState: UiStateSticker = stateHandler.getStateModel(UiStateSticker::class.java)

    override fun getLayoutResource() = R.layout.imgly_panel_tool_sticker

    /**
     * Both adapters are created in onAttached and stay null if the layout lacks the matching view;
     * the later non-null assertions then throw.
     */
    var optionAdapter: ItemAdapter? = null
    var gridAdapter: ItemAdapter? = null

    /** The editor's fragments, among which the custom sticker categories show. */
    private val supportFragmentManager: FragmentManager
        get() = (stateHandler.context.get() as FragmentActivity).supportFragmentManager

    /**
     * If this panel is opened by an existing [ImageStickerLayerSettings], the settings object will be stored here
     */
    private var imageStickerSettings: ImageStickerLayerSettings? = null

    /**
     * The order matters: old fragments are cleared and views found before the adapters are built,
     * and the initial category click comes last, once both adapters exist.
     */
    override fun onAttached(aeContext: Context, view: View) {
        super.onAttached(aeContext, view)

        // Removes leftover custom sticker fragments before the panel is rebuilt. The tag match is
        // by substring, so every per-category tag built from this prefix is removed too.
        removeFragmentsByTag(CUSTOM_STICKERS_FRAGMENT_TAG)

        // When layerListSettings.layer is an ImageStickerLayerSettings, later picks replace that
        // sticker in applySticker. Otherwise this stays null and a new layer is added.
        imageStickerSettings = layerListSettings.layer as? ImageStickerLayerSettings

        grid = view.findViewById(R.id.grid)
        optionList = view.findViewById(R.id.optionList)
        expandView = view.findViewById(R.id.expandView)
        customStickersContainer = view.findViewById(R.id.custom_stickers_container)

        // Registering this panel as callback makes later additions and changes to the category
        // list reach onItemRangeAdded and onItemChanged.
        val stickerCategorySource = stickerConfig.stickerListsValue
        stickerCategorySource.addCallback(this)


        optionList?.let {
            val optionAdapter = ItemAdapter()
            this.optionAdapter = optionAdapter
            optionAdapter.setItems(stickerCategorySource)
            optionAdapter.itemClickListener = this@StickerToolPanel
            it.adapter = optionAdapter
        }

        grid?.let {
            val gridAdapter = ItemAdapter()
            this.gridAdapter = gridAdapter
            gridAdapter.itemClickListener = this@StickerToolPanel
            it.adapter = gridAdapter
        }

        // Starts from the category index stored in stickerState.index, which onItemClick writes,
        // so reopening restores the last category. This throws if the layout has no optionList.
        var selectedItem: AdapterItem? = optionAdapter!!.data.getOrNull(stickerState.index)

        // Step through the options until a sticker or custom category is found
        var count = 0
        // The fallback scan restarts at index 0, not at the stored index. It stops at the first
        // FolderItem or GiphyStickerCategoryItem, at a null item, or once count reaches the item count, so it always
        // ends.
        while (selectedItem != null && selectedItem !is FolderItem<*> && selectedItem !is GiphyStickerCategoryItem && count < optionAdapter!!.getItemCount()) {
            selectedItem = optionAdapter!!.data.getOrNull(count++)
        }

        // When the stored index is out of range, getOrNull gives null. For example, index 5 with
        // four categories skips the scan, and no category is selected or clicked.
        if (selectedItem != null) {
            optionAdapter!!.setSelection(selectedItem)
            // The simulated click runs onItemClick, so the grid or custom fragment is filled
            // exactly as for a user tap.
            optionAdapter!!.performItemClick(selectedItem)
        }
    }

    /**
     * onReset is called on every BaseFragment in the activity's fragment manager, not only on the
     * custom sticker ones.
     */
    override fun onDetach() {
        // Fragments are reset before the custom sticker fragments are removed.
        for (fragment in supportFragmentManager.fragments) {
            if(fragment is BaseFragment)
                fragment.onReset()
        }
        removeFragmentsByTag(CUSTOM_STICKERS_FRAGMENT_TAG)
    }

    override fun onDetached() {
        selectionPending = false
    }

    override fun getHistorySettings(): Array<Class<*>> {
        return arrayOf(LayerListSettings::class.java)
    }

    override fun onImageSelected(imageSource: ImageSource) {
        // Each upload gets a unique asset id: a random UUID followed by the upload suffix. The
        // asset is flagged temporary before it is added to AssetConfig.
        val stickerAsset = StickerAsset("${UUID.randomUUID()}imgly_upload_", imageSource, StickerAsset.defaultVariant)
        stickerAsset.flagAsTemporary()
        stateHandler.getStateModel(AssetConfig::class.java).addAsset(stickerAsset)

        // The panel and the new asset are passed to StickerToolPanelTask, which runs on the main
        // thread.
        ThreadUtils.runOnMainThread(StickerToolPanelTask(this, stickerAsset))
    }

    /**
     * Only when export has started is the layer selection cleared, and that happens before the
     * base class runs its own detach step.
     */
    override fun onBeforeDetach(view: View, exportHasStarted: Boolean): Int {
        if (exportHasStarted) {
            layerListSettings.selectLayer(null)
        }
        return super.onBeforeDetach(view, exportHasStarted)
    }

    /**
     * Guards against a second sticker tap while one is still being handled. It is cleared after
     * an existing sticker is replaced, and on detach.
     */
    private var selectionPending = false
    override fun onItemClick(item: AdapterItem) {
        // Every item given to this listener must be a PanelItem, or the cast throws.
        val pressedPanelItem = item as PanelItem

        if (!selectionPending && pressedPanelItem is StickerItem) {
            // When the sticker's asset is not found in AssetConfig, the tap is dropped and
            // selectionPending stays false, so another tap is still accepted.
            val sticker = pressedPanelItem.getAsset(assetConfig.getAssets(StickerAsset::class.java)) ?: return
            selectionPending = true
            applySticker(sticker)
        } else if (pressedPanelItem is FolderItem<*>) {
            grid!!.visibility = View.VISIBLE
            customStickersContainer!!.visibility = View.GONE

            // Passing null hides every custom fragment, because none is excluded.
            removeCustomFragments(null)

            val itemPosition = optionAdapter!!.indexOf(pressedPanelItem)
            stickerState.index = itemPosition
            // The stored index is written before the event is dispatched, so listeners reading
            // stickerState see the new category.
            stickerState.dispatchEvent("UiStateSticker.SELECTED_CATEGORY_CHANGED", false)

            grid!!.scrollToPosition(0)
            // Scrolling to the top before swapping the items makes each folder open at its first
            // sticker.
            gridAdapter!!.setItems(pressedPanelItem.children)
            if (expandView != null) {
                expandView!!.post { expandView?.animateOpen() }
            }
        } else if (pressedPanelItem is GiphyStickerCategoryItem) {
            var selectedFablePanel: BaseFragment? = null
            val tag = pressedPanelItem.identifier
            // Fragments are looked up by the prefix plus the category identifier. For example,
            // identifier abc gives the tag CUSTOM_STICKERS_FRAGMENT_TAGabc, so each category
            // reuses its own fragment.
            val fragmentByTag = supportFragmentManager.findFragmentByTag(CUSTOM_STICKERS_FRAGMENT_TAG + tag)
            if (fragmentByTag != null) {
                selectedFablePanel = fragmentByTag as BaseFragment
            }

            grid!!.visibility = View.GONE
            customStickersContainer!!.visibility = View.VISIBLE

            stickerState.index = optionAdapter!!.indexOf(pressedPanelItem)
            stickerState.dispatchEvent("UiStateSticker.SELECTED_CATEGORY_CHANGED", false)
            if (selectedFablePanel == null) {
                try {
                    // newInstance needs a no-argument constructor. Any exception is printed and
                    // swallowed; if it is thrown here, selectedFablePanel stays null and the call
                    // below hides every custom fragment.
                    selectedFablePanel = pressedPanelItem.fragmentClass.newInstance()
                    selectedFablePanel.listener = this
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.add(R.id.custom_stickers_container, selectedFablePanel, CUSTOM_STICKERS_FRAGMENT_TAG + pressedPanelItem.identifier)
                    // commitNow adds the fragment at once, so the hiding pass below already sees
                    // it and skips it only because it is passed as the exception.
                    transaction.commitNow()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.show(selectedFablePanel)
                transaction.commitNow()
            }

            // Hiding rather than removing keeps the other categories' fragments and their state
            // for a later switch back.
            removeCustomFragments(selectedFablePanel)
            if (expandView != null) {
                expandView!!.post { expandView?.animateOpen() }
            }
        }
    }

    fun applySticker(sticker: StickerAsset) {
        val imageStickerSettings1 = imageStickerSettings
        // A null value means the panel was not opened on an image sticker layer, so a new layer is
        // created from the asset.
        if (imageStickerSettings1 == null) {
            val settings: ImageStickerLayerSettings =
                    stateHandler.createSettingsModel(ImageStickerLayerSettings::class.java, sticker)

            val layerListSettings: LayerListSettings = layerListSettings
            // With auto-select on, the new layer is added and selected and the panel stays open.
            // Otherwise it is only added, and the panel is closed through popTool.
            if (stateHandler.getStateModel(CanvasSettings::class.java).isAutoSelectSprites) {
                layerListSettings.addLayer(settings)
                layerListSettings.selectLayer(settings)
            } else {
                layerListSettings.addLayer(settings)
                stateHandler.getStateModel(UiStateMenu::class.java).popTool(false)
            }
        } else {
            // Replacing the asset keeps the layer itself, so its position and other settings stay
            // as they were.
            imageStickerSettings1.stickerAsset = sticker
            if (1 == sticker.variantType) {
                // Clear the solid color and the colorize color of the replaced sticker
                val solidColorSettings: SpriteLayerSettings = imageStickerSettings!!
                solidColorSettings.solidColor = 0
                val colorizeSettings: SpriteLayerSettings = imageStickerSettings!!
                colorizeSettings.colorizeColor = 0
            }

            // The flag is cleared only in this branch; in the new-layer branch it stays set until
            // onDetached.
            selectionPending = false
        }

        // The expand view closes after either branch.
        if (expandView != null) {
            expandView?.animateClose()
        }
    }

    fun removeCustomFragments(exception: BaseFragment?) {
        val fragmentManager = supportFragmentManager
        var transaction: FragmentTransaction? = null
        for (fragment in fragmentManager.fragments ) {
            // The substring match catches every per-category tag built from the prefix, and the
            // fragment given as exception is left visible.
            if(fragment != exception && fragment.tag != null && fragment.tag!!.contains(CUSTOM_STICKERS_FRAGMENT_TAG)) {
                if(transaction == null) transaction = fragmentManager.beginTransaction()
                transaction!!.hide(fragment)
            }
        }
        // The transaction is only created when something matched, so nothing is committed if no
        // fragment needs hiding.
        transaction?.commitNow()
    }

    fun removeFragmentsByTag(tag: String) {
        var transaction: FragmentTransaction? = null
        for (fragment in supportFragmentManager.fragments ) {
            if(fragment.tag != null && fragment.tag!!.contains(tag)) {
                if(transaction == null) transaction = supportFragmentManager.beginTransaction()
                transaction!!.remove(fragment)
            }
        }
        // Allowing state loss lets the removal go through even after the activity has saved its
        // state.
        transaction?.commitNowAllowingStateLoss()
    }

    /**
     * Both views fade in over 300 ms. optionList slides up from its full height and expandView
     * from half of its height; a 200-pixel option list starts 200 pixels down.
     */
    override fun createShowAnimator(toolPanel: View): Animator? {
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(optionList, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(expandView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(optionList, "translationY", optionList!!.height.toFloat(), 0f),
                ObjectAnimator.ofFloat(expandView, "translationY", expandView!!.height / 2f, 0f)
        )
        animatorSet.addListener(PanelAnimatorListener(optionList))
        animatorSet.addListener(PanelAnimatorListener(expandView))
        animatorSet.duration = 300
        return animatorSet
    }

    /**
     * The whole panel fades out while it slides down by the option list's height. The show
     * animator above needs both optionList and expandView, and this exit animator needs
     * optionList, or their non-null assertions throw.
     */
    override fun createExitAnimator(toolPanel: View): Animator? {
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(toolPanel, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(toolPanel, "translationY", 0f, optionList!!.height.toFloat())
        )
        animatorSet.addListener(PanelAnimatorListener(toolPanel))
        animatorSet.duration = 300
        return animatorSet
    }

    override fun onItemRangeAdded(start: Int, count: Int, data: MutableList<*>) {
        // Posted with a 100 ms delay rather than run at once; the added range runs from start to
        // start + count.
        optionList!!.postDelayed(StickerRangeUpdateTask(this, start, start + count), 100L)
    }

    override fun onItemChanged(index: Int, data: MutableList<*>) {
        // The changed index is checked by StickerSelectionCheckTask after a 100 ms delay on the
        // option list's queue.
        optionList!!.postDelayed(StickerSelectionCheckTask(this, index), 100L)
    }

    companion object {
        /**
         * Custom fragment tags are this prefix plus a category identifier, so the prefix alone
         * matches all of them in the cleanup methods.
         */
        const val CUSTOM_STICKERS_FRAGMENT_TAG = "CUSTOM_STICKERS_FRAGMENT_TAG";
    }
}

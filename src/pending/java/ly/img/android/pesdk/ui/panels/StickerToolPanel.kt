package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.annotation.Keep
import androidx.fragment.app.BackStackRecord
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.misavia.learning.R
import java.util.UUID
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.CanvasSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.model.state.UiStateSticker
import ly.img.android.pesdk.ui.widgets.DraggableExpandView
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.utils.d0_2
import ly.img.android.pesdk.utils.k_2
import app.AppContext
import app.asset.StickerAsset
import callbacks.PostCategoryTask
import compare.IntCompare
import fragments.BaseFragment
import customstickers.CustomStickerHost
import gallery.GalleryStartTask
import intents.GalleryIntents
import metadata.MetadataFragment
import tasks.PostLayoutTask

open class StickerToolPanel @Keep constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler), ItemAdapter.ItemClickListener, k_2.a_2, CustomStickerHost {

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

    private val assetConfig: AssetConfig = stateHandler.i0(AssetConfig::class.java)
    private val layerListSettings: LayerListSettings = stateHandler.i0(LayerListSettings::class.java)
    private val stickerConfig: UiConfigSticker = stateHandler.i0(UiConfigSticker::class.java)
    private val stickerState: UiStateSticker = stateHandler.j(UiStateSticker::class.java)

    override val layoutResource = R.layout.imgly_panel_tool_sticker

    private var optionAdapter: ItemAdapter? = null
    private var gridAdapter: ItemAdapter? = null

    /**
     * If this panel is opened by an existing [ImageStickerLayerSettings], the settings object will be stored here
     */
    private var imageStickerSettings: ImageStickerLayerSettings? = null

    override fun onAttached(aeContext: Context, view: View) {
        super.onAttached(aeContext, view)

        // Removes leftover custom sticker fragments before the panel is rebuilt. The tag match is
        // by substring, so every per-category tag built from this prefix is removed too. The
        // metadata dialog's tag does not contain this prefix, so it survives and is re-prepared
        // below.
        removeFragmentsByTag(CUSTOM_STICKERS_FRAGMENT_TAG)

        (supportFragmentManager.findFragmentByTag(CUSTOM_METADATA_FRAGMENT_TAG) as DialogFragment?)
                ?.let { it as MetadataFragment }
                ?.prepare()

        // pickIntent is shared by all instances through the companion object, so its data and type
        // are set again on every attach.
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*"))
        // When layerListSettings.v is an ImageStickerLayerSettings, later picks replace that
        // sticker in applySticker. Otherwise this stays null and a new layer is added.
        imageStickerSettings = layerListSettings.v as? ImageStickerLayerSettings

        grid = view.findViewById(R.id.grid)
        optionList = view.findViewById(R.id.optionList)
        expandView = view.findViewById(R.id.expandView)
        customStickersContainer = view.findViewById(R.id.custom_stickers_container)

        val stickerCategorySource = stickerConfig.F()
        stickerCategorySource.z(this)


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

        // Starts from the category index stored in stickerState.i, which onItemClick writes, so
        // reopening restores the last category. This throws if the layout has no optionList.
        var selectedItem: ly.img.android.pesdk.ui.panels.item.b_2? = optionAdapter!!.g(stickerState.i)

        // Step through the options until a sticker or custom category is found
        var count = 0
        // The fallback scan restarts at index 0, not at the stored index. It stops at the first
        // g0_2 or p_2 item, at a null item, or once count reaches the item count, so it always
        // ends.
        while (selectedItem != null && selectedItem !is ly.img.android.pesdk.ui.panels.item.g0_2 && selectedItem !is ly.img.android.pesdk.ui.panels.item.p_2 && count < optionAdapter!!.getItemCount()) {
            selectedItem = optionAdapter!!.g(count++)
        }

        if (selectedItem != null) {
            optionAdapter!!.f(selectedItem)
            optionAdapter!!.o(selectedItem)
        }
    }

    override fun onDetach() {
        // Fragments are reset before the custom sticker and metadata fragments are removed.
        for (fragment in supportFragmentManager.fragments) {
            if(fragment is BaseFragment)
                fragment.onReset()
        }
        removeFragmentsByTag(CUSTOM_STICKERS_FRAGMENT_TAG)
        removeFragmentsByTag(CUSTOM_METADATA_FRAGMENT_TAG)
    }

    override fun onDetached() {
        // Clears the tap guard so a reopened panel accepts sticker taps again.
        selectionPending = false
    }

    override fun getHistorySettings(): Array<Class<out Settings<*>>> {
        return arrayOf(LayerListSettings::class.java)
    }

    override fun onImageSelected(imageSource: ImageSource) {
        // The random UUID prefix gives every upload a distinct asset id, even when the same image
        // is picked twice.
        val stickerAsset = StickerAsset("${UUID.randomUUID()}imgly_upload_", imageSource, StickerAsset.defaultVariant)
        stickerAsset.flagAsTemporary()
        stateHandler.i(AssetConfig::class.java).F(stickerAsset)

        // applySticker touches expandView, so it is run on the main thread.
        ThreadUtils.runOnMainThread(object : ThreadUtils.ThreadTask() {
            override fun run() {
                applySticker(stickerAsset)
            }
        })
    }

    override fun onBeforeDetach(view: View, exportHasStarted: Boolean): Int {
        if (exportHasStarted) {
            layerListSettings.P(null)
        }
        return super.onBeforeDetach(view, exportHasStarted)
    }

    /**
     * Guards against a second sticker tap while one is still being handled. It is cleared when the
     * metadata dialog reaches onCreate, when launching that dialog fails, after an existing
     * sticker is replaced, and on detach.
     */
    private var selectionPending = false
    override fun onItemClick(item: ly.img.android.pesdk.ui.adapter.AdapterItem) {
        val pressedPanelItem = item as ly.img.android.pesdk.ui.panels.item.a_2

        if (!selectionPending && pressedPanelItem is ly.img.android.pesdk.ui.panels.item.y_2) {
            selectionPending = true
            val pressedItemMetaData = pressedPanelItem as ly.img.android.pesdk.ui.panels.item.y_2
            val sticker = pressedItemMetaData.d(assetConfig.H(StickerAsset::class.java))
            if (pressedPanelItem is ly.img.android.pesdk.ui.panels.item.z_2) {
                try {
                    // The fragment is created from the item's class. Any failure is caught below
                    // and the guard is cleared so taps work again.
                    val stickerMetadataFragment = pressedPanelItem.e.newInstance()
                    (stickerMetadataFragment as MetadataFragment).prepare()
                    stickerMetadataFragment.h0(supportFragmentManager, CUSTOM_METADATA_FRAGMENT_TAG)
                    stickerMetadataFragment.lifecycle.a(object : DefaultLifecycleObserver {
                        override fun onCreate(owner: LifecycleOwner) {
                            selectionPending = false
                        }
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                    selectionPending = false
                }
            } else {
                applySticker(sticker)
            }
        } else if (pressedPanelItem is ly.img.android.pesdk.ui.panels.item.c0_2) {
            val activity = getActivity()
            // Copies the shared pickIntent so launching never changes the companion instance.
            val gallery = Intent(pickIntent)
            try {
                ThreadUtils.runOnMainThread(GalleryStartTask(activity, l2_2(this), gallery))
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(AppContext.get(), R.string.imgly_no_gallery_found, Toast.LENGTH_LONG).show()
            }
        } else if (pressedPanelItem is ly.img.android.pesdk.ui.panels.item.g0_2) {
            grid!!.visibility = View.VISIBLE
            customStickersContainer!!.visibility = View.GONE

            // Passing null keeps no exception, so every custom sticker fragment is removed when a
            // regular category is shown.
            removeCustomFragments(null)

            val itemPosition = optionAdapter!!.h(pressedPanelItem)
            // Stored so the next onAttached selects this category again.
            stickerState.i = itemPosition
            stickerState.e("UiStateSticker.SELECTED_CATEGORY_CHANGED", false)

            // Scrolls to the top before swapping content, so the new category starts at its first
            // sticker.
            grid!!.scrollToPosition(0)
            gridAdapter!!.m(pressedPanelItem.e)
            if (expandView != null) {
                expandView!!.post(PostLayoutTask(this, 1))
            }
        } else if (pressedPanelItem is ly.img.android.pesdk.ui.panels.item.p_2) {
            var selectedFablePanel: BaseFragment? = null
            val tag = pressedPanelItem.e()
            // Each custom category gets its own tag, the prefix plus e(). An existing fragment is
            // reused instead of being created again.
            val fragmentByTag = supportFragmentManager.findFragmentByTag(CUSTOM_STICKERS_FRAGMENT_TAG + tag)
            if (fragmentByTag != null) {
                selectedFablePanel = fragmentByTag as BaseFragment
            }

            grid!!.visibility = View.GONE
            customStickersContainer!!.visibility = View.VISIBLE

            stickerState.i = optionAdapter!!.h(pressedPanelItem)
            stickerState.e("UiStateSticker.SELECTED_CATEGORY_CHANGED", false)
            if (selectedFablePanel == null) {
                try {
                    selectedFablePanel = pressedPanelItem.e.newInstance()
                    selectedFablePanel.listener = this
                    val transaction = BackStackRecord(supportFragmentManager)
                    // The fragment is added under the same tag that the lookup above searches for.
                    transaction.d(R.id.custom_stickers_container, selectedFablePanel, CUSTOM_STICKERS_FRAGMENT_TAG + pressedPanelItem.e(), 1)
                    transaction.k()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                val transaction = BackStackRecord(supportFragmentManager)
                transaction.q(selectedFablePanel)
                transaction.k()
            }

            // Removes every other custom category fragment and keeps the selected one.
            removeCustomFragments(selectedFablePanel)
            if (expandView != null) {
                expandView!!.post(PostCategoryTask(this, 1))
            }
        }
    }

    fun applySticker(sticker: StickerAsset) {
        val imageStickerSettings1 = imageStickerSettings
        // With no sticker layer captured on attach, a new layer is created. Otherwise the captured
        // layer's sticker is swapped in place.
        if (imageStickerSettings1 == null) {
            val settings: ImageStickerLayerSettings =
                    stateHandler.e(ImageStickerLayerSettings::class.java, sticker)

            val layerListSettings: LayerListSettings = layerListSettings
            // Both branches add the layer. They differ only in the follow-up call.
            if (stateHandler.j(CanvasSettings::class.java).E()) {
                layerListSettings.F(settings)
                layerListSettings.P(settings)
            } else {
                layerListSettings.F(settings)
                stateHandler.j(UiStateMenu::class.java).B(false)
            }
        } else {
            imageStickerSettings1.w0(sticker)
            // For variant type 1, both colors are set to 0 and each change is announced under its
            // own event name.
            if (IntCompare.isEqual(1, sticker.variantType)) {
                // Clear the solid color and the colorize color of the replaced sticker
                val solidColorSettings: SpriteLayerSettings = imageStickerSettings!!
                solidColorSettings.E.h(solidColorSettings, SpriteLayerSettings.r0[4], 0)
                solidColorSettings.U()
                solidColorSettings.T("SpriteLayer.SOLID_COLOR")
                val colorizeSettings: SpriteLayerSettings = imageStickerSettings!!
                colorizeSettings.F.h(colorizeSettings, SpriteLayerSettings.r0[5], 0)
                colorizeSettings.U()
                colorizeSettings.T("SpriteLayer.COLORIZE_COLOR")
            }

            selectionPending = false
        }

        if (expandView != null) {
            expandView?.c()
        }
    }

    /**
     * Removes every fragment whose tag contains the custom sticker prefix, except `exception`. All
     * removals share one transaction, and none is created when nothing matches.
     */
    fun removeCustomFragments(exception: BaseFragment?) {
        val fragmentManager = supportFragmentManager
        var transaction: BackStackRecord? = null
        for (fragment in fragmentManager.fragments ) {
            if(fragment != exception && fragment.tag != null && fragment.tag!!.contains(CUSTOM_STICKERS_FRAGMENT_TAG)) {
                if(transaction == null) transaction = BackStackRecord(fragmentManager)
                transaction!!.o(fragment)
            }
        }
        transaction?.j()
    }

    /**
     * Matches by substring, so the custom sticker prefix also matches every per-category tag built
     * from it. No transaction is created when nothing matches.
     */
    fun removeFragmentsByTag(tag: String) {
        var transaction: BackStackRecord? = null
        for (fragment in supportFragmentManager.fragments ) {
            if(fragment.tag != null && fragment.tag!!.contains(tag)) {
                if(transaction == null) transaction = BackStackRecord(supportFragmentManager)
                transaction!!.e(fragment)
            }
        }
        transaction?.m()
    }

    /**
     * optionList slides up by its full height and expandView by half its height, both fading in
     * over 300 ms. Both views must be non-null.
     */
    override fun createShowAnimator(toolPanel: View): Animator? {
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(optionList, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(expandView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(optionList, "translationY", optionList!!.height.toFloat(), 0f),
                ObjectAnimator.ofFloat(expandView, "translationY", expandView!!.height / 2f, 0f)
        )
        animatorSet.addListener(d0_2(optionList, expandView))
        animatorSet.duration = 300
        return animatorSet
    }

    /**
     * The whole panel fades out and slides down by the height of optionList, over 300 ms.
     */
    override fun createExitAnimator(toolPanel: View): Animator? {
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(toolPanel, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(toolPanel, "translationY", 0f, optionList!!.height.toFloat())
        )
        animatorSet.addListener(d0_2(toolPanel))
        animatorSet.duration = 300
        return animatorSet
    }

    override fun q(categoryIndex: Int, count: Int, categories: MutableList<*>?) {

    }

    override fun B(categoryIndex: Int, categories: MutableList<*>) {

    }

    override fun G(categories: MutableList<*>) {

    }

    override fun j(selectedIndex: Int, oldSelectedIndex: Int, categories: MutableList<*>) {
        // Posted with a 100 ms delay rather than run at once.
        optionList!!.postDelayed(k2_2(this, selectedIndex, oldSelectedIndex), 100L)
    }

    override fun K(selectedIndex: Int, categories: MutableList<*>) {
        optionList!!.postDelayed(j2_2(this, selectedIndex), 100L)
    }

    override fun e(categoryIndex: Int, categories: MutableList<*>) {

    }

    override fun s(selectedIndex: Int, oldSelectedIndex: Int, categories: MutableList<*>?) {

    }

    override fun w(categoryIndex: Int, categories: MutableList<*>) {

    }

    companion object {
        const val CUSTOM_STICKERS_FRAGMENT_TAG = "CUSTOM_STICKERS_FRAGMENT_TAG";

        /**
         * A single intent is shared by all panel instances. onAttached sets its data, and
         * onItemClick copies it before use.
         */
        val pickIntent = GalleryIntents.createPickIntent(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*", false)

        /**
         * This tag does not contain CUSTOM_STICKERS_FRAGMENT_TAG, so substring removal of sticker
         * fragments never removes the metadata dialog.
         */
        private val CUSTOM_METADATA_FRAGMENT_TAG = "CUSTOM_METADATA_FRAGMENT_TAG";
    }
}

package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import androidx.annotation.Keep
import com.misavia.learning.R
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.BaseOption
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem3
import ly.img.android.pesdk.ui.panels.item.RemoveBackgroundItem
import ly.img.android.pesdk.ui.panels.item.StickerColorItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.utils.PanelAnimatorListener

/**
 * Panel for the selected sticker layer (the tool imgly_tool_sticker_options that
 * ImageStickerLayerSettings names), showing the sticker config's option list and quick option
 * list, and receiving clicks from both adapters. Its call table is LayerCallRegistry. Edits of the
 * sticker go through its settings, so a licence without stickers ignores them.
 */
open class StickerOptionToolPanel @Keep constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler), ItemAdapter.ItemClickListener {

    private val layerListSettings: LayerListSettings = stateHandler.getStateModel(LayerListSettings::class.java)
    private val uiConfigSticker: UiConfigSticker = stateHandler.getStateModel(UiConfigSticker::class.java)

    /** The selected sticker, read on attach and on refresh; null when the selection is no sticker. */
    var imageStickerSettings: ImageStickerLayerSettings? = null

    lateinit var listAdapter: ItemAdapter
    private lateinit var quickListAdapter: ItemAdapter
    private lateinit var optionsListView: HorizontalListView
    lateinit var quickOptionListView: HorizontalListView

    val menuState: UiStateMenu
        get() = stateHandler.getStateModel(UiStateMenu::class.java)

    override fun getLayoutResource(): Int = R.layout.imgly_panel_tool_text_option

    override fun getHistorySettings(): Array<Class<*>> = arrayOf(LayerListSettings::class.java)

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        imageStickerSettings = layerListSettings.layer as? ImageStickerLayerSettings

        listAdapter = ItemAdapter()
        listAdapter.setItems(uiConfigSticker.optionList)
        listAdapter.itemClickListener = this
        optionsListView = panelView.findViewById<View>(R.id.optionList) as HorizontalListView
        optionsListView.setAdapter(listAdapter)

        quickListAdapter = ItemAdapter()
        quickListAdapter.setItems(uiConfigSticker.quickOptionList)
        quickListAdapter.itemClickListener = this
        quickOptionListView = panelView.findViewById<View>(R.id.quickOptionList) as HorizontalListView
        quickOptionListView.setAdapter(quickListAdapter)
        updateOptionItems()
    }

    override fun onItemClick(item: AdapterItem) {
        val sticker = imageStickerSettings
        when ((item as BaseOption).id) {
            // Add: the selection is dropped and the sticker tool opens for a new sticker.
            0 -> {
                saveLocalState()
                layerListSettings.selectLayer(null)
                menuState.pushTool("imgly_tool_sticker_selection")
            }
            // Replace: the sticker tool opens on the selected sticker, whose sticker it swaps.
            14 -> menuState.pushTool("imgly_tool_sticker_selection")
            16 -> {
                saveLocalState()
                menuState.pushTool("imgly_tool_sprite_duration")
            }
            3 -> sticker?.let {
                it.isFlipped = !it.isFlipped
                saveLocalState()
            }
            15 -> sticker?.let {
                it.removeBackground = !it.removeBackground
                saveLocalState()
            }
            6 -> sticker?.let {
                layerListSettings.bringToFront(it)
                saveLocalState()
            }
            // Delete: the options close with the deselection, whose end step records the removal.
            7 -> sticker?.let {
                layerListSettings.removeLayer(it)
            }
            9 -> undoLocalState()
            8 -> redoLocalState()
        }
    }

    /** The undo (9) and redo (8) quick options follow the panel's history level. */
    fun updateHistoryItems(state: HistoryState) {
        for (item in uiConfigSticker.quickOptionList) {
            if (item is QuickOptionItem3 && (item.id == 9 || item.id == 8)) {
                item.enabled = if (item.id == 8) state.canRedo(1) else state.canUndo(1)
                quickListAdapter.updateItem(item)
            }
        }
    }

    /** Bring-to-front (6) is offered while the sticker is not the top layer. */
    fun updateQuickOptions() {
        for (item in uiConfigSticker.quickOptionList) {
            if (item is QuickOptionItem3 && item.id == 6) {
                item.enabled = !layerListSettings.isTopLayer(imageStickerSettings)
                quickListAdapter.updateItem(item)
            }
        }
    }

    /**
     * The options show the sticker's state: the background removal as activated, and the colour
     * items its solid colour (2, the id that a SOLID tint mode's variant has) and colorize colour (1).
     */
    fun updateOptionItems() {
        val sticker = imageStickerSettings ?: return
        for (item in uiConfigSticker.optionList) {
            when (item) {
                is RemoveBackgroundItem -> item.activated = sticker.removeBackground
                is StickerColorItem -> item.colorIndex = if (item.id == 2) sticker.solidColor else sticker.colorizeColor
                else -> continue
            }
            listAdapter.updateItem(item)
        }
    }

    override fun refresh() {
        imageStickerSettings = layerListSettings.layer as? ImageStickerLayerSettings
        updateOptionItems()
    }

    override fun createShowAnimator(panelView: View): Animator = AnimatorSet().apply {
        playTogether(
            ObjectAnimator.ofFloat(optionsListView, "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(quickOptionListView, "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(optionsListView, "translationY", optionsListView.height.toFloat(), 0f),
            ObjectAnimator.ofFloat(quickOptionListView, "translationY", quickOptionListView.height.toFloat(), 0f)
        )
        addListener(PanelAnimatorListener(optionsListView, quickOptionListView))
        duration = 300
    }

    override fun createExitAnimator(panelView: View): Animator = AnimatorSet().apply {
        playTogether(
            ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
            ObjectAnimator.ofFloat(panelView, "translationY", 0f, optionsListView.height.toFloat())
        )
        addListener(PanelAnimatorListener(panelView))
        duration = 300
    }

    override fun onBeforeDetach(panelView: View, force: Boolean): Int {
        imageStickerSettings?.setActive(false, true)
        return super.onBeforeDetach(panelView, force)
    }

    override fun onDetached() {
        imageStickerSettings = null
    }
}

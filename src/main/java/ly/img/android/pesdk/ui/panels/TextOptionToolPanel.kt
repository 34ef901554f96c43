/*
 * Shows the option panel for the currently selected text layer and applies the user's choices to
 * it. onAttached reads the layer's style, or the text config defaults when no text layer is
 * selected, into the panel's own fields. It seeds the option items from those values and binds two
 * adapters, one for the main options and one for the quick options. Clicks arrive in onItemClick,
 * which dispatches on the item id to open another tool, undo or redo, or edit the layer and record
 * local state. refresh and updateStyleItems pull the layer's style back into the items, and the
 * lateinit lists and adapters they use exist only after onAttached has run.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Paint
import android.view.View
import androidx.annotation.Keep
import com.misavia.learning.R
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.model.state.UiStateText
import ly.img.android.pesdk.ui.panels.item.BaseOption
import ly.img.android.pesdk.ui.panels.item.TextAlignOption
import ly.img.android.pesdk.ui.panels.item.TextColorOption
import ly.img.android.pesdk.ui.panels.item.TextOption
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem3
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.utils.PanelAnimatorListener
import ly.img.android.pesdk.utils.DataSourceArrayList

open class TextOptionToolPanel @Keep constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler), ItemAdapter.ItemClickListener {

    private val layerListSettings: LayerListSettings = stateHandler.getStateModel(LayerListSettings::class.java)
    private val uiConfigText: UiConfigText = stateHandler.getStateModel(UiConfigText::class.java)
    private val uiStateText: UiStateText = stateHandler.getStateModel(UiStateText::class.java)

    /**
     * Null when nothing is selected or the selected layer is not a text layer; every use is
     * null-safe, so layer edits then do nothing.
     */
    private var textLayerSettings: TextLayerSettings? = null
    /**
     * Held apart from the layer style so alignment cycling still has a current value when there is
     * no text layer.
     */
    private var textAlign: Paint.Align = Paint.Align.LEFT
    private var alignmentItem: TextAlignOption? = null
    private var foregroundColor = uiConfigText.defaultTextColor
    private var backgroundColor = uiConfigText.getDefaultTextBackgroundColor()
    private var foregroundColorItem: TextColorOption? = null
    private var backgroundColorItem: TextColorOption? = null

    override fun getHistorySettings(): Array<Class<*>> =
        arrayOf(LayerListSettings::class.java)

    /**
     * Sets the enabled flag from canRedo(1) and canUndo(1). Calling this before onAttached throws,
     * because quickOptionList is lateinit.
     */
    fun updateHistoryItems(state: HistoryState) {
        for (item in quickOptionList) {
            if (item is QuickOptionItem3) {
                // 11: undo, 12: redo
                when (item.id) {
                    12, 11 -> {
                        val enable = if (item.id == 12)
                            state.canRedo(1)
                        else
                            state.canUndo(1)
                        item.enabled = enable
                    }
                }
                // Every QuickOptionItem3 item is re-bound, including those whose id is neither 11 nor 12.
                quickListAdapter.updateItem(item)
            }
        }
    }

    fun updateQuickOptions() {
        for (item in quickOptionList) {
            if (item is QuickOptionItem3) {
                when (item.id) {
                    // Id 8 is the item that onItemClick uses for bringToFront, and it is disabled
                    // when the selected layer is already on top.
                    8 -> item.enabled = !layerListSettings.isTopLayer(layerListSettings.layer)
                }
                quickListAdapter.updateItem(item)
            }
        }
    }

    /**
     * Looked up from the state handler on every access instead of being cached.
     */
    val menuState: UiStateMenu
        get() = stateHandler.getStateModel(UiStateMenu::class.java)

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)

        // The safe cast yields null both for no selection and for a layer of another type, and the
        // fallbacks below then apply.
        textLayerSettings = layerListSettings.layer as? TextLayerSettings
        val textStyle = textLayerSettings?.style
        textAlign = textStyle?.align ?: Paint.Align.LEFT
        foregroundColor = textStyle?.foregroundColor ?: uiConfigText.defaultTextColor
        backgroundColor = textStyle?.backgroundColor ?: uiConfigText.getDefaultTextBackgroundColor()

        // The option list is the first delegated property of the text config
        val optionList = uiConfigText.optionList

        for (item in optionList) {
            when (item.id) {
                // The color value itself is stored in colorIndex, the same field that
                // updateStyleItems writes later.
                3 -> (item as? TextColorOption)?.colorIndex = foregroundColor
                4 -> (item as? TextColorOption)?.colorIndex = backgroundColor
                5 -> (item as? TextAlignOption)?.align = textAlign
            }
        }

        // Only TextOption items are kept for later updates; others keep the value seeded above.
        for (item in optionList) {
            if (item !is TextOption) {
                continue
            }
            when (item.id) {
                3 -> foregroundColorItem = item as? TextColorOption
                4 -> backgroundColorItem = item as? TextColorOption
                5 -> alignmentItem = item as? TextAlignOption
            }
        }
        listAdapter = ItemAdapter()
        listAdapter.setItems(optionList)
        listAdapter.itemClickListener = this
        // The layout must contain these ids, because a missing view makes the non-null cast throw.
        optionsListView = panelView.findViewById<View>(R.id.optionList) as HorizontalListView
        optionsListView.setAdapter(listAdapter)

        quickOptionListView = panelView.findViewById<View>(R.id.quickOptionList) as HorizontalListView
        quickListAdapter = ItemAdapter()
        // The quick option list is the second delegated property of the text config
        quickListAdapter.setItems((uiConfigText.quickOptionsList as DataSourceArrayList<BaseOption>).also {
            quickOptionList = it
        })
        quickListAdapter.itemClickListener = this
        quickOptionListView.setAdapter(quickListAdapter)
    }


    /**
     * The cast throws for any item that is not a BaseOption, and ids without a branch are ignored.
     */
    override fun onItemClick(item: AdapterItem) {
        // A local copy lets the branches below use one snapshot of the field.
        val textLayerSettings = textLayerSettings
        when ((item as BaseOption).id) {
            0 -> {
                // The text tool is opened with the selection cleared, unlike id 1, which keeps the
                // current layer selected.
                saveLocalState()
                layerListSettings.selectLayer(null)
                menuState.pushTool("imgly_tool_text")
            }

            1 -> {
                menuState.pushTool("imgly_tool_text")
            }
            2 -> {
                saveLocalState()
                menuState.pushTool("imgly_tool_text_font")
            }
            3 -> {
                saveLocalState()
                menuState.pushTool("imgly_tool_text_foreground_color")
            }
            4 -> {
                saveLocalState()
                menuState.pushTool("imgly_tool_text_background_color")
            }
            5 -> {
                // Cycles from the panel's own textAlign, for example LEFT becomes CENTER, CENTER
                // becomes RIGHT, and RIGHT becomes LEFT.
                val nextAlign = when (textAlign) {
                    Paint.Align.LEFT -> Paint.Align.CENTER
                    Paint.Align.CENTER -> Paint.Align.RIGHT
                    Paint.Align.RIGHT -> Paint.Align.LEFT
                }
                textAlign = nextAlign
                (alignmentItem)?.let {
                    it.align = nextAlign
                    listAdapter.updateItem(it)
                }
                // The style change is followed by a config event, and uiStateText is updated even
                // when there is no layer.
                textLayerSettings?.style?.align = textAlign
                textLayerSettings?.dispatchEvent("TextLayerSettings.CONFIG", false)
                uiStateText.alignment = textAlign
            }
            6 -> {
                textLayerSettings?.flipHorizontal()
                saveLocalState()
            }
            7 -> {
                textLayerSettings?.flipVertical()
                saveLocalState()
            }
            // saveLocalState runs only when a text layer exists, unlike ids 6, 7 and 10, which
            // save even when the layer is null.
            8 -> {
                textLayerSettings?.let {
                    layerListSettings.bringToFront(it)
                    saveLocalState()
                }
            }
            9 -> {
                textLayerSettings?.let {
                    // The options close with the deselection, whose end step records the removal.
                    layerListSettings.removeLayer(it)
                }
            }
            10 -> {
                textLayerSettings?.let {
                    // Position and scale stay as they are, and the rotation becomes the negative
                    // of the image rotation, so 90 becomes -90.
                    it.updatePosition(it.positionX(), it.positionY(), it.scale(), -stateHandler.getStateModel(TransformSettings::class.java).rotation)
                    it.dispatchEvent("TextLayerSettings.SpriteLayer.POSITION", false)
                    it.dispatchEvent("TextLayerSettings.SpriteLayer.PLACEMENT_INVALID", false)
                }
                saveLocalState()
            }
            // Ids 11 and 12 are the quick-option undo and redo items that updateHistoryItems
            // enables.
            11 -> undoLocalState()
            12 -> redoLocalState()
            13 -> {
                saveLocalState()
                menuState.pushTool("imgly_tool_sprite_duration")
            }
        }

    }

    /**
     * Assigned in onAttached from the config's quick options list.
     */
    private lateinit var quickOptionList: DataSourceArrayList<BaseOption>

    private lateinit var optionsListView: HorizontalListView
    lateinit var quickOptionListView: HorizontalListView

    override fun getLayoutResource(): Int =
        R.layout.imgly_panel_tool_text_option
    private lateinit var listAdapter: ItemAdapter
    private lateinit var quickListAdapter: ItemAdapter

    override fun refresh() {
        // When no text layer is selected, updateStyleItems returns early, so the panel fields and
        // items keep their previous values.
        textLayerSettings = layerListSettings.layer as? TextLayerSettings
        updateStyleItems()
    }

    override fun createShowAnimator(panelView: View): Animator {
        val set = AnimatorSet()

        return set.apply {
            // Both lists fade in and slide up from a distance equal to their own height.
            playTogether(
                ObjectAnimator.ofFloat(optionsListView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(quickOptionListView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(optionsListView, "translationY", optionsListView.height.toFloat(), 0f),
                ObjectAnimator.ofFloat(quickOptionListView, "translationY", quickOptionListView.height.toFloat(), 0f)
            )
            addListener(PanelAnimatorListener(optionsListView, quickOptionListView))
            duration = 300
        }
    }

    override fun createExitAnimator(panelView: View): Animator {
        return AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(panelView, "translationY", 0f, optionsListView.height.toFloat())

            )
            addListener(PanelAnimatorListener(panelView))
            duration = 300
        }
    }

    fun updateStyleItems() {
        // With no text layer there is nothing to copy, so the function returns before touching any
        // item.
        val textStyle = textLayerSettings?.style ?: return
        textAlign = textStyle.align
        foregroundColor = textStyle.foregroundColor
        backgroundColor = textStyle.backgroundColor

        // Each item is null if onAttached found no matching TextOption, and in that case it is
        // skipped.
        foregroundColorItem?.also {
            it.colorIndex = textStyle.foregroundColor
            listAdapter.updateItem(it)
        }
        backgroundColorItem?.also {
            it.colorIndex = textStyle.backgroundColor
            listAdapter.updateItem(it)
        }
        alignmentItem?.also {
            it.align = textStyle.align
            listAdapter.updateItem(it)
        }
    }

    override fun onBeforeDetach(panelView: View, force: Boolean): Int {
        // The layer is deactivated before the base class decides the detach result.
        textLayerSettings?.setActive(false, true)
        return super.onBeforeDetach(panelView, force)
    }

    override fun onDetached() {
        // Only the layer reference is cleared, while the adapters, views and cached style values
        // remain until the next onAttached.
        textLayerSettings = null
    }

}

package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.BaseOption
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * The main menu: the tools it lists, in their order, and the quick options above the image. Both
 * are empty until the configuration fills them.
 */
class UiConfigMainMenu : ImglySettings {

    /** The tools of the main menu; a click on one opens its panel. */
    val toolList: DataSourceIdItemList<ToolItem> by SettingsDelegate(
        DataSourceIdItemList(),
        DataSourceIdItemList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf(),
        null, null, null, null, null
    )

    /** The quick options (undo, redo, play...) that the main menu shows. */
    val quickOptionsList: DataSourceArrayList<BaseOption> by SettingsDelegate(
        DataSourceArrayList(),
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf(),
        null, null, null, null, null
    )

    /** The tool that the editor opens by itself after the trim and transform tools, if any. */
    var initialTool: String? by SettingsDelegate<String?>(
        null,
        String::class.java,
        RevertStrategy.NONE,
        true,
        arrayOf(),
        null, null, null, null, null
    )

    /** Whether an editor of a single tool opens that tool alone, without the main menu. */
    var singleToolUse: Boolean by SettingsDelegate(
        true,
        Boolean::class.javaObjectType,
        RevertStrategy.NONE,
        true,
        arrayOf(),
        null, null, null, null, null
    )

    /** Whether closing the editor with changes asks first. */
    var shouldShowConfirmCloseDialog: Boolean by SettingsDelegate(
        true,
        Boolean::class.javaObjectType,
        RevertStrategy.NONE,
        true,
        arrayOf(),
        null, null, null, null, null
    )

    /** The editor runs as its one tool: single tool use is on and the menu lists one tool. */
    val isSingleToolMode: Boolean
        get() = singleToolUse && toolList.size == 1

    constructor() : super()

    constructor(parcel: Parcel?) : super(parcel)

    /** Configuration, not edit state: the editor hands it back unchanged. */
    override fun isPersistable(): Boolean = false

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigMainMenu> = object : Parcelable.Creator<UiConfigMainMenu> {
            override fun createFromParcel(source: Parcel): UiConfigMainMenu = UiConfigMainMenu(source)
            override fun newArray(size: Int): Array<UiConfigMainMenu?> = arrayOfNulls(size)
        }
    }
}

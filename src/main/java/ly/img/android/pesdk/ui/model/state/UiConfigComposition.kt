package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.BaseOption
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * The video composition's configuration: whether the user may add clips to the composition.
 */
open class UiConfigComposition(parcel: Parcel?) : ImglySettings(parcel) {

    constructor() : this(null)

    /** With adding allowed, a too short video can be lengthened with more clips. */
    var addVideoButtonEnabled: Boolean by SettingsDelegate(
        true,
        Boolean::class.javaObjectType,
        RevertStrategy.NONE,
        true,
        arrayOf(),
        null, null, null, null, null
    )

    /** The composition's quick options; the configuration's canvas actions fill it. */
    val quickOptionList: DataSourceArrayList<BaseOption> by SettingsDelegate(
        DataSourceArrayList<BaseOption>(),
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf(),
        null, null, null, null, null
    )

    /** The quick options of a clip's trim view; the configuration's clip trim actions fill it. */
    val quickOptionsTrimview: DataSourceArrayList<BaseOption> by SettingsDelegate(
        DataSourceArrayList<BaseOption>(),
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf(),
        null, null, null, null, null
    )

    final override fun isPersistable(): Boolean = false

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigComposition> = object : Parcelable.Creator<UiConfigComposition> {
            override fun createFromParcel(source: Parcel): UiConfigComposition = UiConfigComposition(source)
            override fun newArray(size: Int): Array<UiConfigComposition?> = arrayOfNulls(size)
        }
    }
}

package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * How the canvas treats the layers on it.
 */
open class CanvasSettings : ImglySettings {

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel)

    /** A layer that is added is selected at once. */
    var isAutoSelectSprites: Boolean by SettingsDelegate(
        true, Boolean::class.javaObjectType, RevertStrategy.NONE, false,
        arrayOf("CanvasSettings.AUTO_SELECT_SPRITES"), null, null, null, null, null
    )

    /** A layer can be dragged without selecting it first. */
    var isMoveSpritesWithoutSelection: Boolean by SettingsDelegate(
        false, Boolean::class.javaObjectType, RevertStrategy.NONE, false,
        arrayOf("CanvasSettings.MOVE_SPRITES_WITHOUT_SELECTION"), null, null, null, null, null
    )

    @Throws(CloneNotSupportedException::class)
    public final override fun clone(): Any = super.clone()

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CanvasSettings> {
            override fun createFromParcel(source: Parcel) = CanvasSettings(source)
            override fun newArray(size: Int): Array<CanvasSettings?> = arrayOfNulls(size)
        }
    }
}

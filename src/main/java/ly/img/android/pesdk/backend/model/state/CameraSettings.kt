package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import capture.CaptureController
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ui.state.OutputType

/**
 * The camera screen's settings: whether a picture goes on to the photo editor, where it is
 * written, and the capture controller that follows the screen's start and stop.
 */
open class CameraSettings : ImglySettings {

    /** True: the picture opens in the photo editor; false: it is the screen's result at once. */
    var openEditor: Boolean by SettingsDelegate(true, Boolean::class.javaObjectType, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)

    var outputFolder: String? by SettingsDelegate<String?>(null, String::class.java, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)

    var outputName: String? by SettingsDelegate<String?>(null, String::class.java, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)

    var outputUri: Uri? by SettingsDelegate<Uri?>(null, Uri::class.java, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)

    var outputType: OutputType by SettingsDelegate(OutputType.TEMP, OutputType::class.java, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)

    /** The class of the capture controller, made through its no-argument constructor. */
    @JvmField
    var captureControllerClass: Class<out CaptureController>? = null

    /** The capture controller made from [captureControllerClass], kept for the next screen. */
    @JvmField
    var captureController: CaptureController? = null

    constructor() : super()
    @Suppress("unused")
    constructor(parcel: Parcel) : super(parcel)

    final override fun clone(): Any = super.clone()

    final override fun hasDirtyProperties(): Boolean = false

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CameraSettings> = object : Parcelable.Creator<CameraSettings> {
            override fun createFromParcel(source: Parcel): CameraSettings = CameraSettings(source)

            override fun newArray(size: Int): Array<CameraSettings?> = arrayOfNulls(size)
        }
    }
}

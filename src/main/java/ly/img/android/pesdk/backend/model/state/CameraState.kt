package ly.img.android.pesdk.backend.model.state

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import camera.FlashMode
import camera.LensFacing
import core.AppContext
import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/**
 * The camera screen's state: the output uri of the picture being taken, and the facing, flash
 * mode and HDR mode the screen remembers in the app's preferences from one start to the next.
 */
class CameraState : ImglyState() {

    /** Where the picture being taken is written; null when no uri could be made. */
    @JvmField
    var outputUri: Uri? = null

    var cameraFacing: LensFacing
        get() = enumValue(FACING, LensFacing.BACK)
        set(value) = preferences().edit().putString(FACING, value.name).apply()

    var flashMode: FlashMode
        get() = enumValue(FLASH_MODE, FlashMode.OFF)
        set(value) = preferences().edit().putString(FLASH_MODE, value.name).apply()

    var hdrMode: Boolean
        get() = preferences().getBoolean(HDR_MODE, false)
        set(value) = preferences().edit().putBoolean(HDR_MODE, value).apply()

    private inline fun <reified T : Enum<T>> enumValue(key: String, default: T): T {
        // An unknown stored name falls back to the default.
        val name = preferences().getString(key, null) ?: return default
        return enumValues<T>().firstOrNull { it.name == name } ?: default
    }

    companion object {
        private const val FACING = "CameraState.FACING"
        private const val FLASH_MODE = "CameraState.FLASH_MODE"
        private const val HDR_MODE = "CameraState.HDR_MODE"

        private fun preferences(): SharedPreferences =
            AppContext.context.getSharedPreferences("imgly_camera", Context.MODE_PRIVATE)
    }
}

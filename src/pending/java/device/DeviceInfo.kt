/*
 * Exposes device details read from android.os.Build, with null fields turned into empty strings.
 * Model, OS version and build ID are read once at construction. Brand name, major version,
 * platform and display name are computed on first access without synchronization. The display name
 * is built from the brand name and model, and the platform object is built from the app context
 * and model.
 */
package device

import android.content.Context
import android.os.Build
import platform.PlatformInfo
import java.util.Locale

/**
 * Simple object to access device specific information
 *
 * @param appContext Context of the application
 */
class DeviceInfo(appContext: Context) : DeviceInfoProvider {

    private val rawBrand = Build.BRAND?.orEmpty().orEmpty()

    override val brandName: String by lazy(LazyThreadSafetyMode.NONE) {
        if (rawBrand.isEmpty()) {
            return@lazy rawBrand
        }

        // Only the first character changes, so "samsung" becomes "Samsung" and "LG" stays "LG".
        rawBrand.replaceFirstChar {
            if (it.isLowerCase()) it.titlecase(Locale.US) else it.toString()
        }
    }

    override val majorVersion: String by lazy(LazyThreadSafetyMode.NONE) {
        // "13.1" gives "13", and an empty version gives an empty string.
        osVersion.split('.').first()
    }

    override val platform: PlatformInfo by lazy(LazyThreadSafetyMode.NONE) {
        RenderThread(appContext = appContext, model)
    }

    override val model: String = Build.MODEL?.orEmpty().orEmpty()

    // The brand prefix is skipped when the model name already contains it
    override val displayName: String by lazy(LazyThreadSafetyMode.NONE) {
        when {
            brandName.isBlank() || model.contains(brandName) -> model
            else -> brandName + " " + model
        }
    }

    override val osVersion: String = Build.VERSION.RELEASE?.orEmpty().orEmpty()
    override val buildId: String = Build.ID?.orEmpty().orEmpty()
    override val osName: String = "Android"

    override val fallbackName: String by lazy(LazyThreadSafetyMode.NONE) {
        "ANDROID"
    }
}

/*
 * Holds the process-wide licence state: a licence manager, a cached status and the parsed License,
 * none of which this object assigns except the status. Loading the object first loads the native
 * library, and a failure there is only logged. Validity is resolved lazily from the manager and
 * cached in status, which LicenseStateJob reads and fills the same way. Analytics events go
 * through the manager only when their stats flag is true, and sendSdkInfo does nothing until
 * licenseInfo is set.
 */
package app.analytics.sender

import android.os.Build
import android.util.Log
import app.player.LicenseResultAdapter
import com.fenriro.sdk.x_license_utils.LicenseManager
import com.fenriro.sdk.x_license_utils.LicenseStatus
import logging.LoggerHolder
import org.json.JSONObject

object FenriroLicense : AnalyticsSender {
    /**
     * Guards the one-time license setup in the application's onCreate.
     */
    val lock = Any()

    /**
     * Volatile so that a manager set on one thread is seen by threads that later read the status.
     */
    @Volatile
    internal var licenseManager: LicenseManager? = null
    /**
     * Null means not yet resolved; once non-null it is never refreshed.
     */
    internal var status: LicenseStatus? = null

    internal var licenseInfo: License? = null
    internal var cachedSdkInfo: String? = null

    private const val libName = "bnb_license_utils"

    init {
        try {
            // A load failure is caught, so the object still initialises and its members stay
            // usable.
            System.loadLibrary(libName)
        } catch (e: Throwable) {
            val msg = "Cannot load license library"
            Log.e("FenriroLicense", msg, e)
            LoggerHolder.logger?.log("FenriroLicense", msg)
        }
    }

    fun isLicenseValid(): Boolean {
        // Check and update cached license status once
        if (status == null) {
            // While licenseManager is null the status stays null, so a later call tries again.
            status = licenseManager?.isExpired()
        }
        return status == LicenseStatus.VALID
    }

    /**
     * Checks the license as playback does: [onValid] runs on the main thread when it is valid;
     * otherwise the refusal is only logged.
     */
    suspend fun checkLicense(onValid: () -> Unit) {
        LicenseStateJob(LicenseResultAdapter(onValid)).execute()
    }

    fun sendSdkInfo() {
        val info = licenseInfo ?: return
        with(info) {
            // Only a licence with the photo editor on and both VE SDK and playback API off sends
            // "init_pe"; every other combination sends "init".
            val (id, json) = if (supportsPhotoEditor && !supportsVeSdk && !supportsPlaybackApi) {
                "init_pe" to mapOf(
                    "os_version" to Build.VERSION.RELEASE,
                    "sdk_version" to "1.2.9"
                )
            } else {
                "init" to CaptionsViewModel.buildEditorSdkInfo()
            }

            // collectStats becomes isStatsSent, so a licence without stats sends nothing.
            sendEvent(id, JSONObject(json).toString(), collectStats)
        }
    }

    override fun sendEvent(key: String, eventMeta: String?, isStatsSent: Boolean) {
        if (isStatsSent) {
            Log.d(
                "FenriroLicense",
                "Send event = $key, value = $eventMeta"
            )
            LoggerHolder.logger?.log("FenriroLicense", "Send event = $key, value = $eventMeta")

            com.fenriro.sdk.x_license_utils.a_2.a(licenseManager, key, eventMeta)
        }
    }

    /**
     * Returns structure of license
     * */
    fun getLicenseInfo(): License {
        // Throws IllegalArgumentException with this message while licenseInfo is null.
        return requireNotNull(licenseInfo) {
            "SDK License is unknown!\n           Please initialize SDK"
        }
    }

}

package app.analytics.sender

import com.fenriro.sdk.x_license_utils.LicenseStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LicenseStateJob( private val listener: LicenseListener) {

    /**
     * Resolves the cached license status and reports its validity on the main thread
     */
    suspend fun execute() {
        // The status is shared with FenriroLicense.isLicenseValid. It stays null while no manager
        // is set, so the next call retries.
        if (FenriroLicense.status == null) {
            FenriroLicense.status = FenriroLicense.licenseManager?.isExpired()
        }
        // Listener callbacks always run on the main thread.
        withContext(Dispatchers.Main) {
            listener.onValidity(FenriroLicense.status == LicenseStatus.VALID)
        }
    }
}

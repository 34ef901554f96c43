package app.analytics.sender

/**
 * Told by LicenseStateJob, on the main thread, whether the license is valid.
 */
interface LicenseListener {
    fun onValidity(valid: Boolean)
}

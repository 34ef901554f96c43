/*
 * Turns a license check result into a go or no-go for a deferred action. A valid result runs the
 * delegate once; an invalid one only logs an error to logcat and to the shared logger.
 */
package app.player

import android.util.Log
import app.analytics.sender.LicenseListener
import logging.LoggerHolder

/**
 * The delegate is cast to a function in onValidity; a delegate of another kind throws
 * ClassCastException.
 */
internal class LicenseResultAdapter(@JvmField val delegate: Any) : LicenseListener {

    override fun onValidity(valid: Boolean) {
        delegate as () -> Unit
        // An invalid result drops the action, and nothing is retried or queued.
        if (valid) {
            delegate()
        } else {
            Log.e(
                TAG,
                "Your license has been revoked or expired. Please contact Fenriro https://www.fenriro.com/faq/kb-tickets/new",
            )
            LoggerHolder.logger?.log(
                TAG,
                "Your license has been revoked or expired. Please contact Fenriro https://www.fenriro.com/faq/kb-tickets/new",
            )
        }
    }

    companion object {
        private const val TAG = "FenriroLicense"
    }
}

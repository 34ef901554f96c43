/*
 * Runs exports through a fresh ExportTask per attempt and retries on failure. renewSession waits
 * for a locked previous task before replacing it. exportWithRetry retries a decoding failure once
 * with removeTrackIfInvalid set, and steps through fallback configurations on encoding failures.
 * Any failure left without a retry is rethrown. Construction warns when the license lacks the
 * export API.
 */
package app.export2

import android.content.Context
import android.net.Uri
import android.util.Log
import app.analytics.sender.FenriroLicense
import app.codec.ExportConfigurations
import app.effects7.EffectsSettings
import app.export.ExportParams
import app.export.ExportListener
import app.export4.GifMaker
import app.media5.MediaDurationReader
import com.fenriro.sdk.export.internal.exceptions.ExportDecodingException
import com.fenriro.sdk.export.internal.exceptions.ExportEncodingException
import com.fenriro.sdk.ve.media.MediaPlayerFactory
import logging.LoggerHolder
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class ExportRunner(
    val videoReader: MediaPlayerFactory,
    val effectsSettings: EffectsSettings,
    val gifMaker: GifMaker,
    val progressReporter: MediaDurationReader

) {

    /**
     * Volatile so that threads such as the controller's start() see the latest task.
     */
    @Volatile
    internal var session: ExportTask? = null
    /**
     * The wait happens only if the previous task's lock is held at this check. Taking the lock
     * blocks until the holder lets go, and then task.finished is awaited.
     */
    internal fun renewSession(): ExportTask {
        session?.also { task ->
            task.lock
                .takeIf(ReentrantLock::isLocked)
                ?.withLock { task.finished.await() }
        }

        session = null
        // The new task is stored before it is returned, so a concurrent stop request reaches it.
        return ExportTask().also { session = it }
    }

    @Throws(Exception::class)
    fun exportWithRetry(
        context: Context,
        configuration: Int,
        params: ExportParams,
        sourceUri: Uri,
        listener: ExportListener,
        removeTrackIfInvalid: Boolean,
    ) {
        try {
            // Every attempt, retries included, goes through renewSession and may block on the
            // previous task.
            renewSession().export(
                context,
                listener,
                videoReader,
                effectsSettings,
                sourceUri.toString(),
                params,
                removeTrackIfInvalid
            )
        } catch (e: ExportDecodingException) {
            val message = "Export error while decoding. Reason: ${e.cause}"
            Log.w(TAG, message, e)
            LoggerHolder.logger?.log(TAG, message)
            // The retry passes true, so a second decoding failure is logged and then rethrown.
            if (!removeTrackIfInvalid) {
                Log.d(TAG, "Restart export!")
                LoggerHolder.logger?.log(TAG, "Restart export!")
                // The retry keeps the configuration and sets the flag, so this branch recurses at
                // most once.
                exportWithRetry(context, configuration, params, sourceUri, listener, true)
            } else {
                throw e
            }
        } catch (e: ExportEncodingException) {
            val message = "Export error while encoding. Codec = ${ExportConfigurations.name(configuration)}. Reason = ${e.cause}"
            Log.w(TAG, message, e)
            LoggerHolder.logger?.log(TAG, message)
            // fall back to the next configuration, the last one is not retried
            val retryConfiguration = when (configuration - 1) {
                // Configuration 1 gives 0 and retries with 2, and 2 gives 1 and retries with 3.
                // Any other value, 3 included, maps to itself and the error is rethrown.
                0 -> 2
                1 -> 3
                else -> configuration
            }

            // When there is no fallback, the encoding error is logged and then rethrown.
            if (retryConfiguration != configuration) {
                val restartMessage = "Restart export with configuration = " + ExportConfigurations.name(retryConfiguration)
                Log.d(TAG, restartMessage)
                LoggerHolder.logger?.log(TAG, restartMessage)
                // Encoding retries keep the decoding flag, so a chain such as 1 then 2 then 3 can
                // still take one decoding retry.
                exportWithRetry(context, retryConfiguration, params, sourceUri, listener, removeTrackIfInvalid)
            } else {
                throw e
            }
        }
    }

    companion object {
        private const val TAG = "ExportTask"
    }

    init {
        if (!FenriroLicense.getLicenseInfo().supportsExportApi) {
            Log.w("FenriroLicense", "!!! THE LICENSE DOES NOT SUPPORT EXPORT API !!!", null)
            LoggerHolder.logger?.log("FenriroLicense", "!!! THE LICENSE DOES NOT SUPPORT EXPORT API !!!")
        }
    }
}

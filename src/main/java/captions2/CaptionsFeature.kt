/*
 * Keeps the captions endpoints and key restored from a Bundle, and builds a Retrofit CaptionsApi
 * from them on first use. The first getApi call runs ServiceBuilder through two lazy delegates,
 * and its result, null included, is kept for the object's lifetime, so restoreState must come
 * first. Requests pass through the supplied interceptor, then a logging one.
 */
package captions2

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.URLUtil
import app.effects.ui.StateRestorer
import logging.LoggerHolder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

class CaptionsFeature(private val interceptor: Interceptor) : StateRestorer {

    /**
     * Kept only if it is an http or https URL, else null; a blank value stops the service from
     * being built.
     */
    var uploadUrl: String? = null

    var transcribeUrl: String? = null

    var apiKey: String? = null

    /**
     * Returns the cached API, or null if either URL was unset when it was first requested.
     */
    fun getApi(): CaptionsApi? {
        return apiLazy.value
    }

    val apiLazy = lazy<CaptionsApi?>(ApiLookup())

    private val service by lazy<Retrofit?>(ServiceBuilder())

    /**
     * An unsynchronized lazy is enough here because it is read only inside ServiceBuilder, which
     * runs under the synchronized service delegate.
     */
    private val loggingInterceptor by lazy(LazyThreadSafetyMode.NONE, LoggingInterceptorProvider)

    private inner class ApiLookup : () -> CaptionsApi? {

        override fun invoke(): CaptionsApi? {
            return service?.create(CaptionsApi::class.java)
        }
    }

    private inner class ServiceBuilder : () -> Retrofit? {

        override fun invoke(): Retrofit? {
            // Either URL missing makes the service null, and through ApiLookup the API too.
            if (uploadUrl.isNullOrBlank() || transcribeUrl.isNullOrBlank()) {
                val message = "Cannot create captions service: not initialized"
                Log.w("CaptionsApi", message)
                LoggerHolder.logger?.log("CaptionsApi", message)
                return null
            }
            val builder = Retrofit.Builder()
            val clientBuilder = OkHttpClient().newBuilder()
            // Application interceptors run in the order added, so logging sees requests after the
            // supplied interceptor has changed them.
            clientBuilder.addInterceptor(interceptor)
            clientBuilder.addInterceptor(loggingInterceptor)
            // Each of the three phases may take up to 300 s before the call fails.
            clientBuilder.connectTimeout(300, TimeUnit.SECONDS)
            clientBuilder.readTimeout(300, TimeUnit.SECONDS)
            clientBuilder.writeTimeout(300, TimeUnit.SECONDS)
            builder.client(clientBuilder.build())
            // Every call passes its full URL through @Url.
            builder.baseUrl("http://localhost/")
            builder.addConverterFactory(MoshiConverterFactory.create())
            return builder.build()
        }
    }

    private object LoggingInterceptorProvider : () -> HttpLoggingInterceptor {

        override fun invoke(): HttpLoggingInterceptor {
            // Level.BODY logs headers and full bodies of every call, so it is used only when
            // debug logging is enabled for the CaptionsApi tag; otherwise nothing is logged.
            val loggingInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT)
            // Checked once when the interceptor is built, so a later change to that tag's loggable
            // level leaves this client as it was.
            loggingInterceptor.setLevel(
                if (Log.isLoggable("CaptionsApi", Log.DEBUG)) HttpLoggingInterceptor.Level.BODY
                else HttpLoggingInterceptor.Level.NONE
            )
            return loggingInterceptor
        }
    }

    override fun restoreState(bundle: Bundle) {
        apiKey = bundle.getString("ARG_API_KEY", "")
        uploadUrl = try {
            val uri =
                Uri.parse(bundle.getString("ARG_CAPTIONS_UPLOAD_URL", ""))
            if (URLUtil.isNetworkUrl(uri.toString())) {
                uri.toString()
            } else {
                val message = "Cannot find Caption Upload API Url: invalid scheme"
                Log.w("CaptionsApi", message, null)
                LoggerHolder.logger?.log("CaptionsApi", message)
                null
            }
        } catch (e: Throwable) {
            val message = "Cannot find Caption Upload API Url: parsing"
            Log.w("CaptionsApi", message, null)
            LoggerHolder.logger?.log("CaptionsApi", message)
            null
        }
        transcribeUrl = try {
            val uri =
                Uri.parse(bundle.getString("ARG_CAPTIONS_TRANSCRIBE_URL", ""))
            if (URLUtil.isNetworkUrl(uri.toString())) {
                uri.toString()
            } else {
                val message = "Cannot find Caption Transcribe API Url: invalid scheme"
                Log.w("CaptionsApi", message, null)
                LoggerHolder.logger?.log("CaptionsApi", message)
                null
            }
        } catch (e: Throwable) {
            val message = "Cannot find Caption Transcribe API Url: parsing"
            Log.w("CaptionsApi", message, null)
            LoggerHolder.logger?.log("CaptionsApi", message)
            null
        }
        // A null or empty key is printed as is; any other key appears as ***.
        val logAccumulator = StringBuilder()
        with(logAccumulator) {
            append("Initialized: ")
            append("uploadUrl = ")
            append(uploadUrl)
            append(", ")
            append("transcribeUrl = ")
            append(transcribeUrl)
            append(", ")
            append("apiKey = ")
            // The key itself is not written to the log.
            append(if (apiKey.isNullOrEmpty()) apiKey else "***")
        }
        val message = logAccumulator.toString()
        Log.d("CaptionsApi", message)
        LoggerHolder.logger?.log("CaptionsApi", message)
    }
}

/*
 * Talks to a remote captions service in two steps: it uploads a media file to get a transcription
 * id, then fetches captions under a key. Both methods read URLs and the API key from the feature
 * config on every call. They log each early exit or failure to Logcat and to the optional shared
 * logger, and they turn errors into result values instead of throwing. The API client is read from
 * the config's lazy once, so a null client at construction disables both calls for this instance's
 * whole lifetime.
 */
package com.fenriro.sdk.veui.data.captions

import android.os.SystemClock
import android.util.Log
import captions.CaptionsLanguage
import captions2.CaptionsApi
import captions2.CaptionsFeature
import captions2.CaptionsSource
import com.fenriro.sdk.core.exception.VideoEditorNetworkUnavailableException
import logging.LoggerHolder.logger
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.HttpException
import java.io.File
import java.net.ConnectException

internal class FenriroCaptionsLoader(private val config: CaptionsFeature) : CaptionsSource {
    private val api: CaptionsApi? = config.apiLazy.value
    override suspend fun loadCaptionsFile(
        file: File,
        language: CaptionsLanguage,
        originalName: String
    ): UploadResult {
        return if (api == null) {
            Log.w(TAG, "Cannot upload : API is not initialized")
            logger?.log(TAG, "Cannot upload : API is not initialized")
            UploadResult.UploadNoFile
        } else {
            // A missing url or key becomes an empty string, and only an empty url stops the
            // upload; an empty key is still sent.
            val url = config.uploadUrl.orEmpty()
            val apiKey = config.apiKey.orEmpty()
            if (url.isEmpty()) {
                Log.w(TAG, "Cannot upload: Upload API url is not set")
                logger?.log(TAG, "Cannot upload: Upload API url is not set")
                UploadResult.UploadNoFile
            } else {
                // The file name is appended to the upload url, so url "base" and file "a.m4a" give
                // "base/a.m4a".
                val path = "$url/${file.name}"
                val message = "Upload to = $url, source = $file, key = $originalName"
                Log.d(TAG, message)
                logger?.log(TAG, message)
                try {
                    val response = api.uploadVideo(
                        baseUrl = path,
                        languageCode = language.code,
                        apiKey = apiKey,
                        body = file.asRequestBody()
                    )
                    // Success needs both a successful status and the x-transcribe-id header, so a
                    // 200 response without that header still counts as a failed upload.
                    val id = response.headers()["x-transcribe-id"]
                    if (response.isSuccessful && id != null) {
                        return UploadResult.UploadSuccess(id)
                    } else {
                        val message = "Uploading failed = ${response.code()}"
                        Log.d(TAG, message)
                        logger?.log(TAG, message)
                    }
                    return UploadResult.UploadNoFile
                } catch (e: VideoEditorNetworkUnavailableException) {
                    Log.w(TAG, "Cannot upload audio file", e)
                    logger?.log(TAG, "Cannot upload audio file")
                    // Network-level failures map to UploadUnavailable, while any other error below
                    // maps to UploadNoFile, the same result as a rejected response.
                    UploadResult.UploadUnavailable
                } catch (e: ConnectException) {
                    Log.w(TAG, "Cannot upload audio file", e)
                    logger?.log(TAG, "Cannot upload audio file")
                    UploadResult.UploadUnavailable
                } catch (e: Throwable) {
                    Log.w(TAG, "Cannot upload audio file", e)
                    logger?.log(TAG, "Cannot upload audio file")
                    UploadResult.UploadNoFile
                }
            }
        }
    }

    override suspend fun fetchCaptions(key: String): ApiResult {
        return if (api == null) {
            Log.w(TAG, "Cannot transcribe : API is not initialized")
            logger?.log(TAG, "Cannot transcribe : API is not initialized")
            ApiResult.ApiFailure(IllegalStateException("Captions API is not initialized"))
        } else {
            val url = config.transcribeUrl.orEmpty()
            if (url.isEmpty()) {
                Log.w(TAG, "Cannot upload: Transcribe API url is not set")
                logger?.log(TAG, "Cannot upload: Transcribe API url is not set")
                ApiResult.ApiFailure(IllegalStateException("Transcribe API url is not set"))
            } else {
                // Timing starts before the request and is logged after the try, so every outcome,
                // failures included, reports its duration.
                val start = SystemClock.elapsedRealtime()
                val apiKey = config.apiKey.orEmpty()
                val result = try {
                    val response = api.fetchCaptions(
                        baseUrl = url,
                        apiKey = apiKey,
                        location = key,
                        keepAlive = "1",
                    )
                    // HTTP 204 is reported as ApiIdle and is checked before the body is read,
                    // because a 204 response carries no body.
                    if (response.code() == 204) {
                        ApiResult.ApiIdle
                    } else {
                        val body = response.body()
                        body?.let {
                            ApiResult.ApiSuccess(it)
                        } ?: run {
                            // A non-204 response without a body, such as an error status returned
                            // as a Response, ends here as a failure.
                            ApiResult.ApiFailure(IllegalStateException("Unknown state!"))
                        }
                    }
                } catch (e: HttpException) {
                    // The same status mapping applies when the call throws: 204 is idle, 404 means
                    // empty, and any other code keeps the exception.
                    when (e.code()) {
                        204 -> ApiResult.ApiIdle
                        404 -> ApiResult.ApiEmpty
                        else -> ApiResult.ApiFailure(e)
                    }
                } catch (e: VideoEditorNetworkUnavailableException) {
                    // Connectivity errors are reported as ApiLoading rather than as failures, and
                    // they are caught ahead of the general Exception handler so that handler does
                    // not absorb them.
                    ApiResult.ApiLoading
                } catch (e: ConnectException) {
                    ApiResult.ApiLoading
                } catch (e: Exception) {
                    ApiResult.ApiFailure(e)
                }
                val message =
                    "Transcribe request time = ${SystemClock.elapsedRealtime() - start} ms"
                Log.d(TAG, message)
                logger?.log(TAG, message)
                result
            }
        }
    }

    private companion object {
        const val TAG = "CaptionsApi"
    }
}

package com.fenriro.sdk.veui.data.captions

/**
 * Result of uploading an audio file: [UploadSuccess] with a location, [UploadNoFile] or [UploadUnavailable]
 */
sealed class UploadResult {
    /**
     * Logged as Success(location=...) in the upload messages.
     */
    data class UploadSuccess(val location: String) : UploadResult() {
        override fun toString(): String = "Success(location=$location)"
    }
    object UploadNoFile : UploadResult()
    object UploadUnavailable : UploadResult()
}

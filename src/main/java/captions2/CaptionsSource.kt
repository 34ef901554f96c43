package captions2

import captions.CaptionsLanguage
import com.fenriro.sdk.veui.data.captions.ApiResult
import com.fenriro.sdk.veui.data.captions.UploadResult
import java.io.File

/**
 * Uploads a caption audio file and fetches the captions transcribed from it.
 */
interface CaptionsSource {

    suspend fun loadCaptionsFile(
        file: File,
        language: CaptionsLanguage,
        originalName: String
    ): UploadResult

    suspend fun fetchCaptions(
        key: String
    ): ApiResult
}

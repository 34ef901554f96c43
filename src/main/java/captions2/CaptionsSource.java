/*
 * Declares two coroutine-style captions operations: uploading a file with its language and
 * original name resolves to an UploadResult, and fetching by key resolves to an ApiResult.
 */
package captions2;

import captions.CaptionsLanguage;
import com.fenriro.sdk.veui.data.captions.ApiResult;
import com.fenriro.sdk.veui.data.captions.UploadResult;
import kotlin.coroutines.Continuation;

import java.io.File;

public interface CaptionsSource {

    Object loadCaptionsFile(
            File file,
            CaptionsLanguage language,
            String originalName,
            Continuation<? super UploadResult> continuation
    );

    Object fetchCaptions(
            String key,
            Continuation<? super ApiResult> continuation
    );
}

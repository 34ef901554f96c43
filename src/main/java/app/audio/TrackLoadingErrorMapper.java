package app.audio;

import com.fenriro.sdk.garnerex.data.TrackLoadingException;
import com.fenriro.sdk.garnerex.tallarel.ApiException;

/**
 * Converts an [ApiException] into a [TrackLoadingException].
 */

public interface TrackLoadingErrorMapper {

    /**
     * Returns the mapped exception; throwing it is left to the caller.
     */
    TrackLoadingException map(ApiException throwable);
}

/*
 * Declares the suspending Retrofit endpoints of the track service. Each one is a POST whose body
 * is an SDK parameter object and whose reply is parsed into the matching SDK response type. Paths
 * are resolved against the base URL set by TallarelApiClient.
 */
package app.tallarel

import com.fenriro.sdk.garnerex.tallarel.GetPATRequest
import com.fenriro.sdk.garnerex.tallarel.GetPlayMusicRequestParams
import com.fenriro.sdk.garnerex.tallarel.GetPlayMusicResponse
import com.fenriro.sdk.garnerex.tallarel.RequestTrackRequestParams
import com.fenriro.sdk.garnerex.tallarel.RequestTrackResponse
import com.fenriro.sdk.garnerex.tallarel.TrackStatusRequestParams
import com.fenriro.sdk.garnerex.tallarel.TrackStatusResponse
import retrofit2.http.Body
import retrofit2.http.POST

internal interface TallarelApi {

    /**
     * Returns the category data that loadCategoriesInternal maps into a CategoryTree.
     */
    @POST("GetPlayMusic")
    suspend fun getPlayMusic(
        @Body requestParams: GetPlayMusicRequestParams
    ): GetPlayMusicResponse

    /**
     * Takes the generation parameters that generateTracks builds from credentials.
     */
    @POST("RequestTrack")
    suspend fun requestTrack(
        @Body requestParams: RequestTrackRequestParams
    ): RequestTrackResponse

    /**
     * Called by checkTracksStatus, which counts the tasks in the reply whose status is 1 or 2.
     */
    @POST("TrackStatus")
    suspend fun trackStatus(
        @Body requestParams: TrackStatusRequestParams
    ): TrackStatusResponse

    /**
     * Fetches the access token that other requests send as tallarelPAT.
     */
    @POST("GetServiceAccess")
    suspend fun getServiceAccess(
        @Body requestParams: GetPATRequest.GetPatRequestParams
    ): GetPATRequest.GetPatResponse

}

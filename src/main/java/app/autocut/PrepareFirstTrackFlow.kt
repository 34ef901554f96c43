/*
 * Fetches the body at the given track URL through the data source's TrackApi and returns it
 * unread.
 */
package app.autocut

import okhttp3.ResponseBody

internal class PrepareFirstTrackFlow(private val dataSource: AutoCutDataSource,
                                     private val trackUrl: String) {

    suspend fun prepareFirstTrack(): ResponseBody {
        return dataSource.api.downloadTrack(trackUrl)
    }
}

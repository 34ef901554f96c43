/*
 * Loads the category tree from the service. It obtains an access token, posts it in the play-music
 * request, logs the request time and maps the reply into a CategoryTree.
 */
package app.tallarel

import android.os.SystemClock
import android.util.Log
import app.garnerex.state.DataResult
import app.category.CategoryTree
import app.logging.LoggerHolder
import com.fenriro.sdk.garnerex.tallarel.BaseParams
import com.fenriro.sdk.garnerex.tallarel.GetPlayMusicRequestParams

internal suspend fun TallarelTrackLoader.loadCategoriesInternal(): DataResult<CategoryTree> {
    // Must run first: the request below sends tallarelPAT, which is read right after.
    obtainPat()
    val pat = tallarelPAT
    val startTime = SystemClock.elapsedRealtime()
    val response = apiProvider.getTallarelApi()
        .getPlayMusic(
            GetPlayMusicRequestParams(
                params = BaseParams(pat)
            )
        )
    // The measured time covers only the play-music request, not obtainPat.
    val time = SystemClock.elapsedRealtime() - startTime
    val message = "Categories loaded. Time = $time ms"
    Log.d("TallarelTrackLoader", message)
    LoggerHolder.logger?.log("TallarelTrackLoader", message)

    // Exceptions from the request are not caught here; loadCategories wraps this call in
    // safeApiCall.
    return playMusicMapper.mapResponse(response)
}

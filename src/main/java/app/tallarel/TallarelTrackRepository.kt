/*
 * Supplies Tallarel music as a category tree and as lists of generated tracks, fetching both over
 * the network on the IO dispatcher. Each fetch method first returns any result it already holds,
 * then makes sure a PAT exists through obtainPat, since every API call carries it. fetchTracksPage
 * requests generated tracks for a playlist built from the category. It polls their status every
 * 500 ms until all succeed, then turns the URLs into DurationTrackData and caches them per
 * category. Server responses become DataResult through the three injected mappers.
 */
package app.tallarel

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import app.audio.DurationTrackData
import app.audio.FlowUseCase
import app.audio.TallarelTrackSource
import app.audio.TrackCategory
import app.audio.TrackCategoryType
import app.audio.TrackLoadingErrorMapper
import app.audio.TrackSource
import app.garnerex.state.DataResult
import app.garnerex.state.TallarelApiConfig
import app.tree.CategoryTree
import app.core.data.TimedCache
import app.core.ext.getPreference
import app.core.ext.putPreference
import app.effects.ui.SortOrder
import com.fenriro.sdk.garnerex.tallarel.BaseParams
import com.fenriro.sdk.garnerex.tallarel.GetPATRequest
import com.fenriro.sdk.garnerex.tallarel.GetPlayMusicRequestParams
import com.fenriro.sdk.garnerex.tallarel.GetPlayMusicResponse
import com.fenriro.sdk.garnerex.tallarel.RequestTrackParams
import com.fenriro.sdk.garnerex.tallarel.RequestTrackRequestParams
import com.fenriro.sdk.garnerex.tallarel.RequestTrackResponse
import com.fenriro.sdk.garnerex.tallarel.TrackStatusRequestParams
import com.fenriro.sdk.garnerex.tallarel.TrackStatusResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.util.UUID
import java.util.concurrent.TimeUnit

class TallarelTrackRepository internal constructor(
    private val context: Context,
    private val apiProvider: TallarelApiClient,
    private val credentials: TallarelApiConfig,
    private val playMusicMapper: FlowUseCase<GetPlayMusicResponse, CategoryTree<TrackCategory>>,
    private val requestTrackMapper: FlowUseCase<RequestTrackResponse, List<GenerateTrackTask>>,
    private val trackStatusMapper: FlowUseCase<TrackStatusResponse, List<GenerateTrackTask>>,
    private val errorMapper: TrackLoadingErrorMapper
) : TallarelTrackSource {

    /**
     * Holds the first tree that fetchTracks maps successfully; while it is set, fetchTracks
     * returns it without a network call, whatever category or type is passed.
     */
    private var pendingRequest: CategoryTree<TrackCategory>? = null

    /**
     * Keyed by category and built with freshnessPeriodMs (10 minutes, 600,000 ms); a hit in
     * fetchTracksPage skips the PAT exchange, the request and the polling.
     */
    private val categoriesCache =
        TimedCache<TrackCategory, List<DurationTrackData>>(freshnessPeriodMs)

    /**
     * Both fetch methods check isInitialized and emptiness before use, because reading an unset
     * lateinit throws; pollTrackStatuses relies on fetchTracksPage having already made that check.
     */
    private lateinit var tallarelPat: String

    /**
     * Reads or creates the persisted device id, then exchanges it with the licence and token for a
     * PAT stored in tallarelPat.
     */
    private suspend fun obtainPat() {
        val tallarelId: String
        val prefs =
            context.getSharedPreferences(PREF_NAME_TALLAREL, Context.MODE_PRIVATE)

        // The id is created once and saved, so every later PAT request sends the same tallarelId.
        if (prefs.contains(KEY_TALLAREL_ID)) {
            tallarelId = prefs.getPreference(KEY_TALLAREL_ID, "")
        } else {
            // A 36-character UUID loses its four dashes, which gives a 32-character id.
            tallarelId = UUID.randomUUID().toString().replace("-", "")
            prefs.putPreference(KEY_TALLAREL_ID, tallarelId)
        }

        val requestParams = GetPATRequest.GetPatRequestParams(
            params = GetPATRequest.RequestPATParams(
                tallarelId,
                credentials.tallarelLicence,
                credentials.tallarelToken
            )
        )

        val patResponse = apiProvider.getTallarelApi().getServiceAccess(requestParams)

        // A response without a pat leaves tallarelPat empty, so the PAT is requested again next time.
        tallarelPat = patResponse.data?.pat.orEmpty()
    }

    /**
     * taskResult must be Data, or the cast throws. Polls until every task from this
     * batch reports SUCCESS, or a status call fails.
     */
    private suspend fun pollTrackStatuses(taskResult: DataResult<List<GenerateTrackTask>>): DataResult<List<GenerateTrackTask>> {
        // The id list is fixed from the first response, so later polls judge completion only
        // against this batch.
        val generated = (taskResult as DataResult.Data).data
        val generatedTaskIds = generated.map { it.taskId }
        // An empty batch counts as completed, since all is true on an empty list, and returns at
        // once without polling.
        if (generated.allCompleted()) {
            return DataResult.Data(generated)
        }

        // Re-check the statuses of the requested tasks until all of them are finished
        var currentTracks: List<GenerateTrackTask> = emptyList()
        do {
            // Rebuilt on each pass, so a task must appear in the current response to count; one
            // seen in an earlier poll but missing now keeps the batch pending.
            val pendingIds = generatedTaskIds.toHashSet()
            val requestSentAt = SystemClock.elapsedRealtime()

            val statusParams = TrackStatusRequestParams(params = BaseParams(tallarelPat))
            val statusResult = withContext(Dispatchers.IO) {
                trackStatusMapper.execute(apiProvider.getTallarelApi().trackStatus(statusParams))
            }

            // A single failed status call ends polling and fails the whole fetch; there is no
            // retry.
            if (statusResult is DataResult.Failure) {
                return DataResult.Failure(statusResult.exception)
            }

            currentTracks = (statusResult as DataResult.Data).data

            // Keeps only this batch's tasks. Tasks of the batch that do not come back keep the
            // loop polling.
            currentTracks = currentTracks.filter { it.taskId in generatedTaskIds }
            pendingIds.removeAll(currentTracks.map { it.taskId }.toSet())
            // Example: for batch {a, b}, a response with a SUCCESS and b PENDING empties
            // pendingIds but fails allCompleted, while one with only a SUCCESS leaves b pending;
            // in both cases the loop waits 500 ms and polls again.
            val batchDone = pendingIds.isEmpty() && currentTracks.allCompleted()

            if (!batchDone) {
                delay(500)
            }
        } while (!batchDone)

        return DataResult.Data(currentTracks)
    }

    private fun List<GenerateTrackTask>.allCompleted() =
        all { track -> track.status == TrackTaskStatus.SUCCESS }

    override suspend fun fetchTracks(
        category: TrackCategory,
        type: String
    ): DataResult<CategoryTree<TrackCategory>> = withContext(Dispatchers.IO) {
        pendingRequest?.let { return@withContext DataResult.Data(it) }
        if (!::tallarelPat.isInitialized || tallarelPat.isEmpty()) {
            obtainPat()
        }
        val response = apiProvider.getTallarelApi()
            .getPlayMusic(GetPlayMusicRequestParams(params = BaseParams(tallarelPat)))
        // Only a Data result is kept in pendingRequest, so after a failure the next call tries the
        // network again.
        playMusicMapper.execute(response).also { result ->
            if (result is DataResult.Data) {
                pendingRequest = result.data
            }
        }
    }

    override suspend fun fetchTracksPage(
        category: TrackCategory,
        sortOrder: SortOrder,
        type: String,
        page: Int
    ): DataResult<List<DurationTrackData>> = withContext(Dispatchers.IO) {
        categoriesCache.get(category)?.let { return@withContext DataResult.Data(it) }
        if (!::tallarelPat.isInitialized || tallarelPat.isEmpty()) {
            obtainPat()
        }
        // The playlist is named by its genre, mood and track ids, e.g. "3.7.42".
        val playlist = listOf(TrackCategoryType.GENRE, TrackCategoryType.MOOD, TrackCategoryType.TRACK)
            .joinToString(".") { "${category.findAncestorByType(it)?.id}" }
        // The playlist slots come from findAncestorByType, and a missing ancestor becomes the text
        // null, as in "3.null.42". Numeric settings are sent as strings.
        val response = apiProvider.getTallarelApi().requestTrack(
            RequestTrackRequestParams(
                params = RequestTrackParams(
                    tallarelPat,
                    playlist,
                    credentials.generatedTrackDurationSec.toString(),
                    credentials.generatedTrackFormat,
                    credentials.generatedTrackIntencity,
                    credentials.generateTrackBitrate.toString(),
                    credentials.generatedTracksAmount.toString()
                )
            )
        )
        val requested = requestTrackMapper.execute(response)
        // Must return before pollTrackStatuses, which casts its input to Data.
        if (requested is DataResult.Failure) {
            return@withContext DataResult.Failure(requested.exception)
        }
        when (val generated = pollTrackStatuses(requested)) {
            is DataResult.Data -> {
                // Titles are numbered from 1 in server order, e.g. "Track 1", "Track 2". Each
                // track gets a new random UUID and a duration of generatedTrackDurationSec in ms,
                // so 30 s gives 30,000 ms. Every track carries the category's title.
                val tracks = generated.data.mapIndexed { i, it ->
                    DurationTrackData(
                        UUID.randomUUID(),
                        "Track ${i + 1}",
                        Uri.parse(it.url),
                        TimeUnit.SECONDS.toMillis(credentials.generatedTrackDurationSec.toLong()),
                        TrackSource.REMOTE,
                        category.title
                    )
                }
                // Only a successful poll is cached, so after a failure the next call requests new
                // tracks.
                categoriesCache.put(category, tracks)
                DataResult.Data(tracks)
            }
            is DataResult.Failure -> DataResult.Failure(generated.exception)
        }
    }

    override fun attachListener(playbackStopCheck: () -> Boolean) {

    }

    /**
     * Fixed at true; it does not depend on the PAT or on any response.
     */
    override val isAvailable: Boolean = true

    override fun clearCache() {

    }

    companion object {
        const val INITIAL_STATE = 0

        /**
         * How long fetched Tallarel data remains fresh before the next request.
         */
        val freshnessPeriodMs: Long = TimeUnit.MINUTES.toMillis(10)

        /**
         * The file and key under which obtainPat keeps the device id; renaming either makes the
         * next exchange create and store a new id.
         */
        private const val PREF_NAME_TALLAREL = "tallarel_settings"
        private const val KEY_TALLAREL_ID = "KEY_TALLAREL_ID"
    }

}

/*
 * Turns the server's answer to a track request into the list of generation tasks, or into a
 * failure. A present data block wins over any error block. Each task's statusCode is matched
 * against TrackTaskStatus.serverCode. An error block is wrapped in ApiException and passed through
 * errorMapper, and a response with neither block gives Unknown.
 */
package app.tallarel

import app.audio.FlowUseCase
import app.audio.TrackLoadingErrorMapper
import app.garnerex.state.DataResult
import com.fenriro.sdk.garnerex.data.TrackLoadingException
import com.fenriro.sdk.garnerex.tallarel.ApiException
import com.fenriro.sdk.garnerex.tallarel.RequestTrackResponse

internal class RequestTrackResultMapper(
    private val errorMapper: TrackLoadingErrorMapper,
) : FlowUseCase<RequestTrackResponse, List<GenerateTrackTask>> {

    override fun execute(
        params: RequestTrackResponse
    ): DataResult<List<GenerateTrackTask>> {
        return if (params.data != null) {
            // map is inline, so the return below leaves execute itself and drops the tasks already
            // mapped.
            DataResult.Data(params.data.tasks.map {
                // An unknown statusCode maps the whole response to Unknown.
                val status = TrackTaskStatus.values().firstOrNull { status ->
                    status.serverCode == it.statusCode
                } ?: return DataResult.Failure(TrackLoadingException.Unknown())
                with(it) {
                    GenerateTrackTask(
                        taskId = taskId,
                        status = status,
                        url = url
                    )
                }
            })
        } else if (params.error != null) {
            val tallarelError = ApiException(
                params.error.code,
                params.error.text
            )
            DataResult.Failure(errorMapper.map(tallarelError))
        } else {
            DataResult.Failure(TrackLoadingException.Unknown())
        }
    }
}

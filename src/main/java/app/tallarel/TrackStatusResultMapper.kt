/*
 * Turns a status-check response into the current task list or into a failure, the same way
 * RequestTrackResultMapper does, except that it maps the tasks before choosing the branch.
 * pollTrackStatuses in TallarelTrackRepository calls it on each poll.
 */
package app.tallarel

import app.audio.FlowUseCase
import app.audio.TrackLoadingErrorMapper
import app.garnerex.state.DataResult
import com.fenriro.sdk.garnerex.data.TrackLoadingException
import com.fenriro.sdk.garnerex.tallarel.ApiException
import com.fenriro.sdk.garnerex.tallarel.TrackStatusResponse

internal class TrackStatusResultMapper(
    private val errorMapper: TrackLoadingErrorMapper
) : FlowUseCase<TrackStatusResponse, List<GenerateTrackTask>> {

    override fun execute(
        params: TrackStatusResponse
    ): DataResult<List<GenerateTrackTask>> {
        // Missing data or tasks gives an empty list. An unknown statusCode maps the whole
        // response to Unknown.
        val taskStatusList = params.data?.tasks?.map { task ->
            val status = TrackTaskStatus.values().firstOrNull { status ->
                status.serverCode == task.statusCode
            } ?: return DataResult.Failure(TrackLoadingException.Unknown())
            with(task) {
                GenerateTrackTask(
                    taskId = taskId,
                    status = status,
                    url = url
                )
            }
        } ?: emptyList()

        // Data with an empty task list is still Data; in the repository's poll loop it leaves the
        // batch's ids pending, so polling continues.
        return if (params.data != null) {
            DataResult.Data(taskStatusList)
        } else if (params.error != null) {
            // The error's code and text are wrapped so that errorMapper can turn them into the
            // exception of the returned failure.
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

/*
 * Pairs one video's export outcome, a value or an exception, with its VideoInfo.
 */
package app.export

import app.network.VideoInfo

data class ExportResultData(val result: Result<ExportedVideo>, val info: VideoInfo)

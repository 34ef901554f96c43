/*
 * One caption entry with a UUID identity, start and end times, and its text.
 */
package captions

import java.util.UUID

data class CaptionsData(
    val uuid: UUID,
    val startTime: Long,
    val endTime: Long,
    val text: String,
)

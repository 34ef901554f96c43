/*
 * Holds one blur region for export: an id, a type, a start and end time, and position, size and
 * radius values that default to zero.
 */
package app.export3

data class ExportBlurData(
    val id: String,
    val type: String,
    val startTime: Long,
    val endTime: Long,
    val params: CoordinateParams
) {

    data class CoordinateParams(
        val x: Float = 0f,
        val y: Float = 0f,
        val width: Float = 0f,
        val height: Float = 0f,
        val radius: Float = 0f,
    )
}

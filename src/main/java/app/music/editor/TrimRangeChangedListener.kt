/*
 * On each trim range change, shows the trimmed length and labels the trimmer edge being moved. The
 * label is aligned with the duration text.
 */
package app.music.editor

import app.binding.EditTrackBinding

internal class TrimRangeChangedListener(
    private val binding: EditTrackBinding,
    private val fragment: EditTrackDialog,
) : (LongRange) -> Unit {

    override fun invoke(range: LongRange) {
        with(range) {
            // Length is last minus first, so 1500..6500 shows 5000.
            binding.trimDurationText.text = fragment.formatDuration(last - first)

            with(fragment.binding) {
                // text for the range edge that matches the trimmer mode
                val textValue = when (trimmerView.getMode()) {
                    // Mode 1 labels the start edge and mode 2 the end; any other mode passes null.
                    1 -> fragment.formatDuration(first)
                    2 -> fragment.formatDuration(last)
                    else -> null
                }

                val textY = trimDurationText.y
                trimmerView.apply {
                    // The label's y is the duration text's y taken relative to the trimmer view.
                    setTrimmerPositionCoordinates(textY - y)
                    setTrimmerPositionText(textValue)
                }
            }
        }
    }
}

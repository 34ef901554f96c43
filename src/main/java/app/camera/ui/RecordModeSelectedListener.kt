/*
 * Turns a selected record-mode position into a mode type and sends it as a single capture-mode
 * event.
 */
package app.camera.ui

import app.ui2.SingleEvent

internal class RecordModeSelectedListener(
    private val fragment: CameraFragment
) : Function1<Int, Unit> {
    override fun invoke(position: Int) {
        // Position 0 selects video mode, position 1 selects photo mode.
        val modeType = when (position) {
            0 -> ModeType.ModeB.INSTANCE
            1 -> ModeType.ModeA.INSTANCE
            else -> error("Unknown camera record mode!")
        }
        // setValue delivers the event synchronously and has to be called on the main thread.
        fragment.viewModel.captureModeEvent.setValue(SingleEvent(modeType))
    }
}

/*
 * Dispatches on id. For 0, treats target as CameraViewModel, updating the UI state, stopping
 * recording and clearing beauty. Any other id casts target to m_2 and calls z, and a wrong target
 * type throws.
 */
package app.camera.ui

import com.google.android.exoplayer2.source.m_2

class RunnableImpl(val target: Any, val id: Int) : Runnable {
    override fun run() {
        when (id) {
            0 -> (target as CameraViewModel).let { vm ->
                vm.updateUiState()
                vm.stopVideoRecording()
                vm.beauty = false
            }
            else -> (target as m_2).let {
                m_2.r0
                it.z()
            }
        }
    }
}

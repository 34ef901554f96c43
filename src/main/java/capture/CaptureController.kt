package capture

/** Told when the camera screen starts and stops, for example to hold or free a capture device. */
interface CaptureController {
    fun onStart()

    fun onStop()
}

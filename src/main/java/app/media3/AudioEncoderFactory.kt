/*
 * Builds an audio encoder thread config from the given sources and returns its handler as the
 * worker thread.
 */
package app.media3

/** [WorkerFactory] for a [WorkerThread] that encodes audio. */
class AudioEncoderFactory(
    private val sourceParams: List<AudioInput>
) : WorkerFactory {
    override fun create(
        encoder: AacMediaEncoder,
        listener: WorkerThread.Config
    ): WorkerThread {
        return AudioEncoderThread.EncoderThreadConfig(encoder, listener, sourceParams).getHandler() as AudioEncoderThread
    }
}

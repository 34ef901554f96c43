/*
 * Mixes audio from several sources on a looper thread and hands the mix to the AAC encoder.
 * EncoderThreadConfig holds the encoder and an AudioMixer whose consumer is a FrameWriter built on
 * that config, and AudioEncoderThread is the handler the config creates. deliver posts each
 * source's samples as a MSG_SOURCE message, which the handler feeds into the mixer. MSG_STOP
 * finishes the encoder, notifies the listener and quits the looper.
 */
package app.media3

import android.os.Message
import android.os.ParcelUuid
import android.util.Log
import logging.LoggerHolder
import app.media5.AudioMixer
import app.media5.FrameBuffer
import app.media5.SimpleAudioSamplesHolder
import worker.WeakHandler
import worker.WorkerThread as BaseWorkerThread

/** A [WorkerThread] that mixes and encodes audio. */
class AudioEncoderThread(
    config: AudioEncoderThread.EncoderThreadConfig
) : WeakHandler<AudioEncoderThread.EncoderThreadConfig>(config), PacketSink, WorkerThread {

    class EncoderThreadConfig(
        val encoder: AacMediaEncoder,
        val listener: WorkerThread.Config?,
        sourceParams: List<AudioInput>,
    ) : BaseWorkerThread<AudioEncoderThread>("EncoderThreadAudio") {
        val mixer: AudioMixer

        init {
            // When a mic is among the sources, the other sources are turned down
            val isMicAudioIncluded = sourceParams.any { param -> param is AudioInput.Mic }
            // Sets the gain for each source. With sources [Mic, Buffer, Buffer] the gains are 1,
            // 0.125 and 0.125; with no mic, every source gets 1.
            mixer = AudioMixer(
                buildList(sourceParams.size) {
                    for (op in sourceParams) {
                        val gain = when (isMicAudioIncluded) {
                            false -> 1f
                            true -> when (op is AudioInput.Mic) {
                                true -> 1f
                                false -> 0.125f
                            }
                        }
                        val message = "Add encoder source param. " +
                                "Type = ${if (op is AudioInput.Mic) "mic" else "buffer"}, " +
                                "volume = $gain, id = ${op.uuid}"
                        Log.d("AudioPreProcessor", message)
                        LoggerHolder.logger?.log("AudioPreProcessor", message)
                        add(AudioMixer.Source( op.uuid, gain))
                    }
                },
                consumer = FrameWriter(this@EncoderThreadConfig)
            )
        }

        override fun createHandler() = AudioEncoderThread(this@EncoderThreadConfig)
    }

    class SourceMessage(
        val uuid: ParcelUuid,
        val sourceListener: FrameBuffer
    )

    override fun handleMessage(message: Message) {
        /**
         * Messages that arrive once the owner is no longer reachable are dropped.
         */
        val encoderThread = owner ?: return
        when (message.what) {
            MSG_SOURCE -> {
                val sourceMessage: SourceMessage = message.obj as SourceMessage
                val uuid = sourceMessage.uuid
                encoderThread.mixer.enqueue(uuid, sourceMessage.sourceListener)
            }
            // The order matters: the encoder flushes and closes before the listener learns audio
            // is done, and the looper quits last so no further messages are handled.
            MSG_STOP -> {
                (encoderThread.encoder).stopEncoding()
                encoderThread.listener?.onAudioFinished()
                encoderThread.quitLooper()
            }
            else -> throw IllegalArgumentException("Unknown Message ${message.what}")
        }
    }

    override fun deliver(uuid: ParcelUuid, samples: SimpleAudioSamplesHolder) {
        // Posting the samples keeps mixing and encoding on this handler's thread rather than the
        // caller's.
        sendMessage(obtainMessage(MSG_SOURCE, SourceMessage(uuid, samples)))
    }

    override fun getSink() = this

    override fun start() {
        sendMessage(obtainMessage(MSG_STOP))
    }

    /**
     * Returns at once; it does not wait for the looper to finish.
     */
    override fun join() {
        // no-op
    }

    companion object {
        private const val MSG_STOP = 2
        private const val MSG_SOURCE = 1
    }
}

package app.export2

import android.content.Context
import android.os.ParcelUuid
import app.export4.AudioDecodeSession
import app.media3.AacMediaEncoder
import app.media3.PacketSink
import app.media3.WorkerThread
import com.fenriro.sdk.ve.media.FrameOutput
import com.fenriro.sdk.ve.media.PendingDrainTask
import effects.TimelineEffect
import kotlin.concurrent.thread

internal class ExportAudioThread(
    context: Context,
    audioSources: List<TimelineEffect>,
    val encoderWriter: AacMediaEncoder,
    val listenerConfig: WorkerThread.Config,
    val encoders: Map<ParcelUuid, FrameOutput>,
) : Thread("ExportAudioThread"), WorkerThread {

    /**
     * The mixer is built on first use by either run() or cancel(), whichever comes first.
     */
    val mixer = lazy(AudioMixerFactory(context, audioSources, this))
    override fun getSink(): PacketSink? = null

    /**
     * Marks the mix released and suspends every decoder. run() then drops what is still queued.
     */
    fun cancel() {
        mixer.value.also {
            it.released = true
            it.decoders.values.forEach(AudioDecodeSession::suspend)
        }
    }

    /**
     * The factory starts the thread; the muxer's call when recording stops finds it running.
     */
    @Synchronized
    override fun start() {
        if (state == State.NEW) {
            super.start()
        }
    }

    override fun run() {
        mixer.value.also { mixer ->
            val threads = mutableListOf<Thread>()
            mixer.decoderGroups.forEach {
                // One thread is started for each group of decoders.
                val thread = thread(start = false, block = PendingDrainTask(it.toMutableList(), mixer))
                thread.start()
                threads.add(thread)
            }

            // pump out mixed data
                while (true) {
                    // poll() returns null when the queue is empty. The loop ends only after an
                    // empty poll finds no thread alive.
                    val frame = mixer.frameQueue.poll()
                    when {
                        frame != null -> mixer.mixer.enqueue(frame.uuid, frame.data)
                        else -> {
                            // done when every decoder is finished
                            val done = threads.none(Thread::isAlive) && mixer.frameQueue.isEmpty()

                            when {
                                done -> {
                                    // A finished mix has handed on all it had; a released one
                                    // drops what is left.
                                    if (mixer.released) {
                                        mixer.mixer.clear()
                                    }

                                    // Shutdown order: the decoders are stopped, the formatters
                                    // released, and then the encoder is stopped before the
                                    // listener.
                                    mixer.decoders.forEach {
                                        it.value.stop()
                                    }

                                    mixer.formatters.forEach {
                                        it.value.release()
                                    }

                                    encoderWriter.stopEncoding()
                                    listenerConfig.onAudioFinished()

                                    break
                                }
                            }
                        }
                    }
                }
            }
        }


}

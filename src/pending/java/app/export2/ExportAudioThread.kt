package app.export2

import android.content.Context
import android.os.ParcelUuid
import app.export4.AudioDecodeSession
import app.media3.AacMediaEncoder
import app.media3.PacketSink
import app.media3.WorkerThread
import app.music.MusicEffect
import com.fenriro.sdk.ve.media.f0_2
import com.fenriro.sdk.ve.media.h_2
import kotlin.concurrent.thread

internal class ExportAudioThread(
    context: Context,
    audioSources: List<MusicEffect>,
    val encoderWriter: AacMediaEncoder,
    val listenerConfig: WorkerThread.Config,
    val encoders: Map<ParcelUuid, f0_2>,
) : Thread("ExportAudioThread"), WorkerThread {

    /**
     * The mixer is built on first use by either run() or cancel(), whichever comes first.
     */
    val mixer = lazy(AudioMixerFactory(context, audioSources, this))
    override val sink: PacketSink? get() = null

    /**
     * Sets i and suspends every value in g. run() reads i at the end to call h() instead of d().
     */
    override fun cancel() {
        mixer.value.also {
            it.i = true
            it.g.values.forEach(AudioDecodeSession::suspend)
        }
    }

    override fun run() {
        mixer.value.also { mixer ->
            val threads = mutableListOf<Thread>()
            mixer.f.forEach {
                // One thread is started for each entry of f.
                val thread = thread(start = false, block = h_2(it, mixer))
                thread.start()
                threads.add(thread)
            }

            // pump out mixed data
                while (true) {
                    // poll() returns null when the queue is empty. The loop ends only after an
                    // empty poll finds no thread alive.
                    val frame = mixer.d.poll()
                    when {
                        frame != null -> mixer.c.a(frame.uuid, frame.data)
                        else -> {
                            // done when every decoder is finished
                            val done = threads.none(Thread::isAlive)

                            when {
                                done -> {
                                    if (!mixer.i) {
                                        mixer.c.d()
                                    } else {
                                        mixer.c.h()
                                    }

                                    // Shutdown order: values in g are stopped, values in b are
                                    // released, and then the encoder is stopped before the
                                    // listener.
                                    mixer.g.forEach {
                                        it.value.stop()
                                    }

                                    mixer.b.forEach {
                                        it.value.release()
                                    }

                                    encoderWriter.stopEncoding()
                                    listenerConfig.stopRecording()

                                    break
                                }
                            }
                        }
                    }
                }
            }
        }


}

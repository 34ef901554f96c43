/*
 * Starts playback before the thread, so MixerLoop's first pass sees a playing track.
 */
package app.audio2

import ly.img.android.pesdk.utils.LoopThread

class MixerThreadStarter(val mixer: AudioMixer) : Function0<Thread>  {
  override fun invoke(): Thread {
    val thread = LoopThread("audio mixer", mixer.loop)
    mixer.audioTrack.play()
    thread.start()
    return thread
  }
}

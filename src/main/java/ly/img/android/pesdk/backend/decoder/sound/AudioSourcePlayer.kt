package ly.img.android.pesdk.backend.decoder.sound

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Process
import android.util.Log
import util.sync.ObservableFlag
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ResettableLazy
import ly.img.android.pesdk.utils.LoopState
import ly.img.android.pesdk.utils.LoopThread
import ly.img.android.pesdk.utils.ImageConverter
import ly.img.android.pesdk.utils.PlayableAudioSource.Companion.audioIndex
import ly.img.android.pesdk.utils.PlayableAudioSource.Companion.audioTime
import mathutil.MathUtils
import app.state.events.StateHandlerAware
import app.ui.UiUtils

/**
 * Plays an audio source through an [AudioTrack].
 */
class AudioSourcePlayer(

  final override var stateHandler: StateHandler,
  audioSource: ImageConverter? = null,
  /**
   * If set to true the play time comes automatically from the video state time.
   */
  private val usePreviewTime: Boolean = false,

  /**
   * Should this instance update it's mute state if the state of the [TrimSettings] has changed
   */
  private val listenToGlobalMuteState: Boolean = false
) : StateHandlerAware {

  /**
   * A reference to the settings class
   */
  private val trimSettings by lazy { stateHandler.getStateModel(TrimSettings::class.java) }

  /**
   * A reference to the video play state
   */
  private val videoPlayState by lazy { stateHandler.getStateModel(VideoState::class.java) }

  /**
   * This flag will be set to true if the Player is currently playing
   */
  var isPlaying: Boolean = false
    private set(value) {
      field = value
      updateShouldDecodeAndPlay()
    }
  var isStopped = false

  /**
   * This flag will be set to true if the Media should be muted.
   */
  private var isMuted: Boolean = trimSettings.isMuted
    set(value) {
      field = value
      updateShouldDecodeAndPlay()
    }

  /**
   * This flag will be set to false if the decoder should stop, because the app goes into background.
   */
  private var appIsInForeground = true
    set(value) {
      field = value
      updateShouldDecodeAndPlay()
    }

  /**
   * The audio source to play.
   */
  var audioSource: ImageConverter? = audioSource
    set(value) {
      field = value
      // A new source restarts at time 0; without preview time the decoder seeks there on its next
      // loop.
      seekTime = 0
      updateShouldDecodeAndPlay()
    }

  private val startLock = ReentrantLock(true)
  private val doDecodeAndPlay = ObservableFlag(!isMuted && appIsInForeground && isPlaying)
  private var recentlyPlayedIndex: Long = -1
  private var currentIndex: Long = 0
  private val lastPreviewTime = -1L

  /**
   * Control the current play time with this property
   */
  @Volatile
  private var seekTime: Long = -1

  private val decoderThread = ResettableLazy(stop = {
    doDecodeAndPlay.setEnabled(true)
    it.loopState.isRunning = false
    it.quit()
  }) {
    LoopThread("AudioSourceMixPlayer decoder", audioDecoderRunnable).also { it.start() }
  }

  /**
   * Runnable to decode and play the [audioSource].
   */
  private val audioDecoderRunnable: (LoopState) -> Unit = {
    // Set the thread to very high priority
    Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)


    val audioTrack = AudioTrack(
        AudioManager.STREAM_MUSIC,
        SAMPLE_RATE,
        AudioFormat.CHANNEL_OUT_STEREO,
        AudioFormat.ENCODING_PCM_16BIT,
        bufferSize,
        AudioTrack.MODE_STREAM
    )
    while (it.isRunning) {

      // Only play if the App is in foreground, the player is not muted and it is playing
      if (appIsInForeground && !isMuted && isPlaying && !videoPlayState.isSeeking) {
        var playIndex = currentIndex

        val rawTime = playIndex.audioTime(SAMPLE_RATE)


        if (usePreviewTime) {
          val videoPlayStateTime = videoPlayState.time
          // The preview time matches the last preview time, so reuse the last played index
          if (videoPlayStateTime == lastPreviewTime) {
            // Reusing lastPlayedIndex makes playAudioAt skip readData, because that index equals
            // its own lastPlayedIndex.
            playIndex = lastPlayedIndex
          }
          // The rawTime and the previewTime are too far a part from each other
          // so correct the current index
          else if (rawTime < videoPlayStateTime - bufferTime || rawTime > videoPlayStateTime + bufferTime) {
            playIndex = videoPlayState.time.audioIndex(SAMPLE_RATE)
            Log.i("audio-play", "Correct time shifted index ${videoPlayState.time.audioIndex(SAMPLE_RATE)} $currentIndex")
          }

        }
        // Seek the time directly
        else if (seekTime >= 0) {
          playIndex = seekTime.audioIndex(SAMPLE_RATE)
          // A seek is used once, then reset to -1 so the following loops continue from
          // currentIndex.
          seekTime = -1L
        }


        // Start to play the soundFile
        if (audioTrack.playState != AudioTrack.PLAYSTATE_PLAYING) {
          audioTrack.play()
        }
        // play the file at index
        if (recentlyPlayedIndex != playIndex) {
          currentIndex = playAudioAt(audioTrack, playIndex)
        }
      }

      // Object.wait needs the monitor of it.lock; the wait ends after at most 1000 ms, on notify or
      // on interrupt.
      synchronized(it.lock) {
        if (it.isRunning && it.isIdle) {
          try {
            it.lock.wait(1000)// wait the thread pause as long it no interrupt happens
          } catch (ignored: InterruptedException) {
          }
        }
      }
    }

    audioTrack.flush()
    audioTrack.release()
  }

  /**
   * The buffer that we use to play the [audioSource].
   */
  private val sourceSampleBuffer = ShortArray(bufferSize / BYTES_PER_SAMPLE)

  private var lastPlayedIndex = -1L

  private fun playAudioAt(audioTrack: AudioTrack, startIndex: Long = Long.MAX_VALUE): Long {
    return try {
      // Runs on every call, so the buffer is prepared before the write below even when no source
      // is set or the read is skipped.
      UiUtils.fillByDoubling(sourceSampleBuffer)
      // Default next index when readData is skipped, e.g. a 4410-short buffer advances by 2205.
      var index = startIndex + sourceSampleBuffer.size / BYTES_PER_SAMPLE
      audioSource?.let {
        // readData is called only when the start index differs from the last one read; a repeated
        // start index returns the default index.
        if (lastPlayedIndex != startIndex) {
          index = it.readData(sourceSampleBuffer, startIndex, SAMPLE_RATE, CHANNEL_COUNT)
          lastPlayedIndex = startIndex
        }
      }

      // write the data to the AudioTrack
      audioTrack.write(sourceSampleBuffer, 0, sourceSampleBuffer.size)
      index
    } catch (e: Exception) {
      e.printStackTrace()
      // On failure the start index is returned, so the next loop retries the same position.
      startIndex
    }
  }


  init {
    stateHandler.registerListener(this)
  }

  /**
   * Decoding only runs while the player is unmuted, playing, in foreground and has a source.
   */
  private fun updateShouldDecodeAndPlay() {
    // Every setter of the inputs calls this, so the flag always reflects their latest values.
    doDecodeAndPlay.setEnabled(!isMuted && appIsInForeground && isPlaying && audioSource != null)
  }

  fun onMuteChange() {
    if (listenToGlobalMuteState) {
      // Without listenToGlobalMuteState the mute state set at construction is kept.
      isMuted = trimSettings.isMuted
    }
  }

  fun onAppPause() {
    appIsInForeground = false
  }

  fun onAppResume() {
    appIsInForeground = true
  }

  fun onAppStop() {
    stop()
  }

  fun play() {
    isStopped = false
    isPlaying = true

    // The fair lock makes concurrent play() calls read decoderThread one at a time.
    startLock.withLock {
      decoderThread.value
    }
  }

  fun pause() {
    isStopped = false
    isPlaying = false
  }

  fun finalize() {
    // Undoes the registration done in init.
    stateHandler.unregisterListener(this)
  }

  fun release() {
    finalize()
    stop()
  }

  fun stop() {
    // The next play starts from 0 again.
    seekTime = 0
    isPlaying = false
    isStopped = true

    ResettableLazy.stop(decoderThread)

    audioSource?.release()
  }

  companion object {
    const val CHANNEL_COUNT = 2
    const val SAMPLE_RATE = 44100
    private const val BYTES_PER_SAMPLE = 2
    private val bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT)
    /**
     * Worked example: if bufferSize were 8820, then 8820 * 1E6 / (44100 * 2) = 100000, rounded and
     * times 1000 gives 100000000.
     */
    private val bufferTime = MathUtils.round(bufferSize * 1E6 / (SAMPLE_RATE * CHANNEL_COUNT)) * 1000
  }

}

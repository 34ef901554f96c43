/*
 * Adds a track picked in Recommended Sound to the auto-cut list and starts loading its audio.
 */
package editor3

import android.util.Log
import app.autocut.AutoCutTrack
import autocut.AutoCutTrackState
import autocut.DownloadState
import app.effects.ui.TrackData
import com.google.android.gms.internal.mlkit_vision_mediapipe.w3_2

public suspend fun EditorViewModel.audioTrackRequestCoroutine(musicTrack: TrackData) {
    val s = autoCutTrackStates.value
    // An entry is kept only if it is unrequested and its trackId differs from the new id, so
    // repeating a request never duplicates the track. Kept entries restart as Downloading.
    val s1 = s.filter { st -> !st.autoCutTrack.isRequested && !st.autoCutTrack.trackId.equals(musicTrack.id.toString()) }.map { stNew -> AutoCutTrackState(DownloadState.Downloading, false, stNew.autoCutTrack) }
    val logMsg = "Handle requested track in Recommended Sound = $musicTrack"
    Log.d("AutoCut", logMsg)
    Logger?.log("AutoCut", logMsg)
    // Duration is toMs minus fromMs: 2000 to 12000 gives 10000. A null artist becomes an empty
    // string.
    val newTrack = AutoCutTrack(musicTrack.id.toString(), musicTrack.title, musicTrack.subtitle, musicTrack.artist ?: "", musicTrack.description, musicTrack.coverUrl, musicTrack.fromMs, musicTrack.toMs, musicTrack.toMs - musicTrack.fromMs, true)
    val plus = s1.plus(w3_2.l(AutoCutTrackState(DownloadState.Idle, false, newTrack)))
    autoCutTrackStates.value = plus
    _resultWrapper = ResultWrapper(true)
    loadAudioFile(musicTrack.id.toString(), uriToFile(musicTrack.localUri))
}

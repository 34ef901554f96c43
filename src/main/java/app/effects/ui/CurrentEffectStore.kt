/*
 * Exposes the editor session's current track as TrackData and mirrors it in a LiveData. state is
 * rebuilt from storage.controller on each read, and setState writes to the session before
 * publishing the given value.
 */
package app.effects.ui

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.background.SerializableCameraTrack
import app.session2.EditorSession

class CurrentEffectStore(
    private val storage: EditorSession
) : EditorViewModelHost {

    override val state: TrackData?
        get() =
            storage.controller?.let {
                TrackData(
                    id = it.id,
                    localUri = it.localUri,
                    title = it.title,
                    artist = it.artist,
                    fromMs = it.fromMs,
                    toMs = it.toMs,
                )
            }

    override fun setState(trackData: TrackData?) {
        // With an unchanged id the existing track object stays, so other changed fields are not
        // stored even though the published value carries them. A null trackData passes null to
        // setListener.
        val current = storage.controller
        storage.setListener(
            trackData?.let {
                // Keep the stored track when the id is unchanged
                if (it.id != current?.id) {
                    SerializableCameraTrack(
                        id = trackData.id,
                        localUri = trackData.localUri,
                        title = trackData.title,
                        artist = trackData.artist,
                        fromMs = trackData.fromMs,
                        toMs = trackData.toMs,
                    )
                } else {
                    current
                }
            })
        publishCurrent(trackData)
    }

    override val viewModel: MutableLiveData<TrackData?> = MutableLiveData()


    /**
     * Must follow viewModel, because initializers run in declaration order and publishCurrent
     * would otherwise see a null field.
     */
    init {
        publishCurrent(state)
    }

    fun publishCurrent(trackData: TrackData?) {
        // LiveData.setValue is allowed only on the main thread, so other threads use postValue.
        val isMain = Thread.currentThread().id == Looper.getMainLooper().thread.id
        if (isMain) viewModel.value = trackData else viewModel.postValue(trackData)
    }
}

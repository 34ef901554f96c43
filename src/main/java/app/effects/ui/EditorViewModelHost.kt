/*
 * An optional TrackData: read as state, observed through viewModel, changed by setState.
 */
package app.effects.ui

import androidx.lifecycle.MutableLiveData

interface EditorViewModelHost {
    val state: TrackData?

    val viewModel: MutableLiveData<TrackData?>

    fun setState(trackData: TrackData?)
}

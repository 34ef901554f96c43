/*
 * Reacts to one event only: it detaches itself, then finds the effect with the given uuid, updates
 * it and seeks to its start; if none matches, nothing else happens.
 */
package app.objecteditor.viewmodel

import android.os.ParcelUuid
import androidx.lifecycle.Observer
import app.livedata.EventLiveData
import app.ui2.SingleEvent

class EffectSelectObserver(
    private val source: EventLiveData,
    private val editor: ObjectEffectEditorViewModel,
    private val uuid: ParcelUuid
) : Observer<SingleEvent<*>> {
    override fun onChanged(value: SingleEvent<*>) {
        // Removed first, so later events don't repeat the selection.
        source.removeObserver(this)
        editor.getEffects().
        firstOrNull {
            it.uuid == uuid
        } ?.let {
            editor.onEffectUpdated(it)
            editor.seekTo(it.startOnTimelineMs.toInt())
        }
    }
}

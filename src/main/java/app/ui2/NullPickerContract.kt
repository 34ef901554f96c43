/*
 * Picker that never yields a track: start returns null and handleResult never calls the block.
 */
package app.ui2

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.effects.ui.TrackData
import java.lang.ref.WeakReference

/**
 * Lets callers keep a PickerContract<TrackData, Fragment> in place where no track picking is
 * wanted.
 */
class NullPickerContract : PickerContract<TrackData, Fragment> {
    override fun start(context: android.content.Context, args: Bundle?): PickerContract.PickResult<TrackData>? = null
    override fun handleResult(
        fragmentReference: WeakReference<androidx.fragment.app.Fragment>?,
        intent: Intent,
        block: (TrackData) -> Unit
    ) {
        // Nothing is delivered to the block.
    }

    override fun clearReference(fragmentReference: WeakReference<androidx.fragment.app.Fragment>?) {}
}

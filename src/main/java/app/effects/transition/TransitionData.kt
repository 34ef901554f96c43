/*
 * Describes the transition between a left and a right video record, with its effect provider, an
 * availability flag and a mutable uri that starts empty.
 */
package app.effects.transition

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider

data class TransitionData(
				val leftVideoRecordId: ParcelUuid,
				val rightVideoRecordId: ParcelUuid,
				val available: Boolean,
				val effectProvider: TransitionEffectProvider<EffectDrawable>,
				var effectUri: Uri = Uri.EMPTY
) {
	/**
	 * Leaves the effect provider out.
	 */
	override fun toString(): String = "TransitionData(left = $leftVideoRecordId, right = $rightVideoRecordId, uri = $effectUri, available = $available)"
}

/*
 * Opens the timeline effect editor by building its fragment with the ranges, the effect's uuid,
 * the effect's type class and the captions flag as arguments, then passing it to the host
 * activity's effect listener; release has nothing to free.
 */
package effects2

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.editor.EffectSettingsNavigator
import app.effects6.EffectListener
import app.objecteditor.viewmodel.TimelineEffectEditorFragment
import app.video.resolution.VideoRangeList
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import java.lang.ref.WeakReference
import kotlin.reflect.KClass

class EffectSettingsLauncher : EffectSettingsNavigator {

    override fun launch(
        activityRef: WeakReference<Fragment?>,
        type: KClass<out ObjectEffect>,
        effect: ObjectEffect?,
        ranges: VideoRangeList,
        isCaptions: Boolean
    ) {
        val frag = activityRef.get()
        // A cleared reference returns quietly, but requireActivity throws if the fragment is no
        // longer attached.
        val activity = frag?.requireActivity() ?: return
        // Hosts that do not implement EffectListener drop the request.
        if (activity is EffectListener) {
            activity.onEffectSelected(
                TimelineEffectEditorFragment().apply {
                    arguments = bundleOf(
                        "EXTRA_VIDEO_RANGES" to ranges,
                        "EXTRA_EFFECT_UUID" to effect?.uuid,
                        "EXTRA_EFFECT_TYPE" to type.java,
                        "EXTRA_IS_CAPTIONS" to isCaptions,
                    )
                }
            )
        }
    }

    override fun release() {
    }
}

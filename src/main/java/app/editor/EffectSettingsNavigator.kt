package app.editor

import androidx.fragment.app.Fragment
import app.video.resolution.VideoRangeList
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import java.lang.ref.WeakReference
import kotlin.reflect.KClass

/**
 * Opens the object editor on the effects of a class over the clips, from the screen the
 * reference holds.
 */
interface EffectSettingsNavigator {

    fun launch(
        activityRef: WeakReference<Fragment?>,
        type: KClass<out ObjectEffect>,
        effect: ObjectEffect?,
        ranges: VideoRangeList,
        isCaptions: Boolean
    )

    fun release()
}

/*
 * Click handler that reads the AspectSettings stored in the clicked view's tag and passes it to
 * onAspectClick; a view without such a tag is ignored.
 */
package app.editor.timeline

import android.view.View
import com.fenriro.sdk.ve.data.aspect.AspectSettings

class AspectSettingsClickListener(
val adapter: AspectSettingsAdapter) : Function1<View, Unit>{
    override fun invoke(view: View){
        val aspectSettings = (view.tag as? AspectSettings)
        if (aspectSettings != null) {
            adapter.onAspectClick(aspectSettings)
        }
    }
}

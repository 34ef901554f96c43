/*
 * Passes the picked resource URIs to the activity in NORMAL launch mode and turns a null list into
 * an empty one.
 */
package app.welvefen.flow

import android.net.Uri
import app.background.EditorLaunchMode
import com.fenriro.sdk.ve.flow.WelveFenActivity

internal class ResourcesListAction(
    private val activity: WelveFenActivity
) : (List<Uri>?) -> Unit {

    override fun invoke(resources: List<Uri>?) {
        activity.onItemsSelected(EditorLaunchMode.NORMAL, resources.orEmpty())
    }
}

/*
 * A singleton Uri callback whose invoke accepts any Uri and returns without doing anything.
 */
package ly.img.android.pesdk.utils

import android.net.Uri

object NoOpUriConsumer : Function1<Uri, Unit> {

    override fun invoke(p1: Uri) { /* Explicit "Do Nothing" */ }

}

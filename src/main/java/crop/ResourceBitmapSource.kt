/*
 * Decodes one fixed drawable resource into a Bitmap. If BitmapFactory.decodeResource cannot decode
 * it and returns null, that null is passed through.
 */
package crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.misavia.learning.R

internal class ResourceBitmapSource(
    private val context: Context
) : BitmapSource {
    override fun toBitmap(): Bitmap? {
        val drawable = BitmapFactory.decodeResource(
            /* res = */ context.resources,
            /* id = */ R.drawable.df_fsfw
        )
        return drawable
    }
}

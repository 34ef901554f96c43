/*
 * Keeps five constructor values. On execute it passes them to a new t8.i_2, with requestContext
 * given twice and a flag that is true only when bitmap is non-null, then returns that object's b
 * result for requestContext.
 */
package imageload

import android.graphics.Bitmap

internal class RealImageLoaderExecuteMain(
    private val requestContext: y8.g_2,
    private val components: n8.i_2,
    private val options: z8.f_2,
    private val eventListener: n8.b_2,
    private val bitmap: Bitmap?
) {
    suspend fun execute(): Any {
        val requestExecutor = t8.i_2(
            requestContext,
            components.g,
            0,
            requestContext,
            options,
            eventListener,
            bitmap != null
        )
        return requestExecutor.b(requestContext)
    }
}

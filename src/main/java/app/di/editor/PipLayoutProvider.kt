/*
 * Builds the picture-in-picture layout modes offered for a screen: two layouts placed below a
 * caller-supplied top offset and two split layouts that take no arguments. The Koin scope is kept,
 * and the Android context is read from it on each call rather than at construction.
 */
package app.di.editor

import android.util.Size
import app.pip.PipLayoutMode
import app.pip.ThumbnailProvider
import com.misavia.learning.R
import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

/**
 * Provides the picture-in-picture layout modes for the given top offset and screen size.
 */
class PipLayoutProvider(val scope: Scope) : ThumbnailProvider {
    /**
     * Each call creates new layout objects. getDimension returns pixels as a float, so an offset
     * of 100 with a 24px dimension gives a top of 124f.
     */
    override fun getThumbnails(offset: Int, screenSize: Size): List<PipLayoutMode> {
        val context = scope.androidContext()
        return listOf(
            PipLayoutMode.FloatingLayout(
                context,
                screenSize,
                offset + context.resources.getDimension(R.dimen.pip_floating_top_offset)
            ),
            PipLayoutMode.ReactLayout(
                context,
                screenSize,
                offset + context.resources.getDimension(R.dimen.pip_react_top_offset)
            ),
            PipLayoutMode.TopBottomLayout(),
            PipLayoutMode.LeftRightLayout()
        )
    }
}

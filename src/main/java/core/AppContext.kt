package core

import android.content.Context
import android.content.res.Resources

/**
 * The application context, kept for code that has none at hand. The first package that sees the
 * application sets it.
 */
object AppContext {
    lateinit var context: Context

    @JvmStatic
    val resources: Resources
        get() = context.resources

    @JvmStatic
    val initialized: Boolean
        get() = ::context.isInitialized
}

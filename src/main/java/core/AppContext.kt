package core

import android.content.Context

/**
 * The application context, kept for code that has none at hand. The first package that sees the
 * application sets it.
 */
object AppContext {
    lateinit var context: Context

    @JvmStatic
    val initialized: Boolean
        get() = ::context.isInitialized
}

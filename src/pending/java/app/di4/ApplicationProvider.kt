package app.di4

import android.app.Application
import android.content.Context

/**
 * Supplies the Application to the container, whatever scope and params are passed.
 */
class ApplicationProvider(val context: Context): (v90.b_2, s90.a_2) -> Application {
    override fun invoke(scope: v90.b_2, params: s90.a_2): Application {
        // Throws ClassCastException if the stored context is not an Application.
        return context as Application
    }
}

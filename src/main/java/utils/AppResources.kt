package utils

import android.content.res.Resources
import core.AppContext

/** The application's resources, for code that has no context at hand. */
fun getAppResource(): Resources = AppContext.resources

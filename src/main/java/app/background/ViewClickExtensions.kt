/*
 * Installs a click listener that sends every click through the throttling handler.
 */
package app.background

import android.view.View

internal fun View.setThrottledOnClickListener(handler: TouchFeedbackHandler?,
                                              onClick: (View) -> Unit) {
    setOnClickListener(ThrottledClickListener(handler = handler, onClick = onClick))
}

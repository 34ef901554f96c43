package app.alert

/**
 * Callback which does nothing.
 */
internal val NoOpAction3: () -> Unit = {}

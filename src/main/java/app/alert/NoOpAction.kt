package app.alert

/**
 * Callback which does nothing.
 */
internal val NoOpAction: () -> Unit = {}

package app.alert

/**
 * Callback which does nothing.
 */
internal val NoOpAction4: () -> Unit = {}

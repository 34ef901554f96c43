package app.alert

/**
 * Callback which does nothing.
 */
internal val NoOpAction2: () -> Unit = {}

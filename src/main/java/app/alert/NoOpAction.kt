package app.alert

/**
 * Callback which does nothing.
 */
@JvmField
internal val NoOpAction: () -> Unit = {}

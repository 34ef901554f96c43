/*
 * Provides a lambda that creates a new SemaphoreLock on each call.
 */
package app.export2

internal val newQueue = { SemaphoreLock() }

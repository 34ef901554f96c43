/*
 * Filter that never skips any event, whatever the writer or event type.
 */
package data.batch

class NoOpEventFilter<T> : EventFilter<T> {
    override fun shouldSkip(writer: EventWriter, event: T, eventType: EventType): Boolean = false
}

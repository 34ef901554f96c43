/*
 * Fans analytics events out to registered reporters: callers add reporters through the
 * mutex-guarded addReporter, and report hands each event to a private broadcast reporter inside a
 * coroutine on the IO dispatcher, so report returns before any reporter runs.
 */
package app.analytics2

import app.dispatch.DispatcherHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.CopyOnWriteArrayList

object InternalSdkAnalytics {

    private val broadcastReporter: Reporter = object : Reporter {
        override fun report(event: AnalyticsEvent) {
            for (reporter in reporters) {
                reporter.report(event)
            }
        }
    }

    /**
     * Copy-on-write so the broadcast loop can iterate while addReporter appends, without a
     * ConcurrentModificationException.
     */
    @Volatile
    private var reporters: MutableList<Reporter> = CopyOnWriteArrayList()
    private val dispatcher = Mutex()
    private val scope = CoroutineScope(DispatcherHolder.instance.ioDispatcher)

    interface Reporter {
        fun report(event: AnalyticsEvent)
    }

    interface PropertiesProvider {
        fun toProperties(event: AnalyticsEvent): Map<String, Any?>
    }

    suspend fun addReporter(reporter: Reporter) {
        dispatcher.withLock {
            if (reporter === broadcastReporter) {
                throw IllegalArgumentException("Cannot add reporter into itself.");
            }

            reporters.add(reporter)
        }
    }

    fun report(event: AnalyticsEvent) {
        scope.launch {
            broadcastReporter.report(event)
        }
    }
}

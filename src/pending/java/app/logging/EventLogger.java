/*
 * Logging interface with two entry points, plus a helper that fills chosen arguments of logEvent
 * from a bit mask. logWithDefaults always calls logEvent, never logEventWithSource, and passes
 * every argument its mask does not select through unchanged.
 */
package app.logging;

import collections.EmptyList;

import extras.LogExtra;

import java.util.List;
import java.util.Map;
import java.util.Set;

import info.CacheLevel;
import info.CaptionsViewModel;
import info.Priority;

import results.LogResult;

public interface EventLogger {
    /**
     * The props list may arrive as null from logWithDefaults, so implementations must accept a
     * null list.
     */
    LogResult logEvent(int eventId, String eventName, Throwable t, Map<String, ? extends Object> properties, Set<String> devices, long timestamp, String installationId, CacheLevel cacheLevel, boolean reportImmediately, String origin, boolean levelHigh, boolean silent, Priority priority, CaptionsViewModel captions, List<LogExtra> props);

    LogResult logEventWithSource(int eventId, String eventName, String sourceFile, String sourceLine, String sourceFunction, Map<String, ? extends Object> properties, Set<String> devices, long timestamp, String installationId, CacheLevel cacheLevel, boolean reportImmediately, String origin, boolean levelHigh, boolean silent, Priority priority, CaptionsViewModel captions);

    public static final class EventLoggerDefaults {
        // Bits of mask select the default value for the corresponding trailing parameters.
        public static LogResult logWithDefaults(EventLogger eventLogger,
                                                int eventId,
                                                String eventName,
                                                Throwable t,
                                                Map properties,
                                                Set devices,
                                                long timestamp,
                                                String installationId,
                                                CacheLevel cacheLevel,
                                                boolean reportImmediately,
                                                String origin,
                                                boolean levelHigh,
                                                boolean silent,
                                                Priority priority,
                                                CaptionsViewModel captions,
                                                int mask) {
            // Mask bits: 0x400 forces levelHigh true, 0x800 forces silent true, 0x1000 and 0x2000
            // replace priority and captions with null, and 0x4000 passes an empty list for props,
            // which is otherwise null; lower bits have no effect here.
            Priority defaultPriority = (mask & 0x1000) != 0 ? null : priority;
            CaptionsViewModel defaultCaptions = (mask & 0x2000) != 0 ? null : captions;
            List defaultTags = (mask & 0x4000) != 0 ? EmptyList.INSTANCE : null;
            // Example: mask 0x1C00 sends levelHigh and silent as true and priority as null, keeps
            // the given captions, and passes null props because 0x4000 is clear.
            return eventLogger.logEvent(eventId, eventName, t, properties, devices, timestamp,
                    installationId, cacheLevel, reportImmediately, origin,
                    (mask & 0x400) != 0 ? true : levelHigh,
                    (mask & 0x800) != 0 ? true : silent,
                    defaultPriority, defaultCaptions, defaultTags);
        }
    }
}

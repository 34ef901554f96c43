/*
 * Declares an analytics sink: logEvent records a tagged action on a screen, logError records a
 * Throwable, both with shared context.
 */
package app.analytics3;

import java.util.HashSet;
import java.util.LinkedHashMap;

public interface EventLogger {
    void logEvent(int duration, String category, String tag, String action, String screenName, LinkedHashMap properties, HashSet interests, Long dates);
    void logError(int duration, String category, Throwable throwable, LinkedHashMap properties, HashSet interests, Long dates);
}

/*
 * Holds one shared log tag built with WorkManager Logger's prefix.
 */
package app.work.tracking

import androidx.work.Logger

object TrackerTag {
    val TAG: String = Logger.tagWithPrefix("WorkConstraintsTracker")
}

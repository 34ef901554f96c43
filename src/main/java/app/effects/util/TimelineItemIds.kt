package app.effects.util

import android.os.ParcelUuid
import app.effects.model.TimelineItem

/**
 * The ids of the items, as the effects manager matches the ones it removes (stableUuid).
 */
fun toIdSet(items: List<TimelineItem>): Set<ParcelUuid> = items.mapTo(LinkedHashSet()) { it.stableUuid }

/*
 * Orders FormatterInfo items by getStartSec ascending; any other element type throws
 * ClassCastException.
 */
package com.fenriro.sdk.ve.media;

import java.util.Comparator;

public final class TimestampComparator<T> implements Comparator {

	@Override
	public final int compare(Object a, Object b) {
		return kotlin.comparisons.ComparisonsKt.compareValues(((FormatterInfo) a).getStartSec(), ((FormatterInfo) b).getStartSec());
	}
}

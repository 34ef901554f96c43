package com.fenriro.sdk.ve.media;

import app.effects.model.SpeedTimedEffect;

import java.util.Comparator;

public final class FrameIndexComparator<T> implements Comparator {

	@Override
	public final int compare(Object a, Object b) {
		// Compares SpeedTimedEffect items by their start on the timeline. Any other element type throws
		// ClassCastException.
		return kotlin.comparisons.ComparisonsKt.compareValues(((SpeedTimedEffect) a).startTotal, ((SpeedTimedEffect) b).startTotal);
	}
}

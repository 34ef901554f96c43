package com.fenriro.sdk.ve.media;

import app.effects.model.SpeedTimedEffect;

import java.util.Comparator;

public final class FrameIndexComparator<T> implements Comparator {

	@Override
	public final int compare(Object a, Object b) {
		// Compares SpeedTimedEffect items by frameIndex. Any other element type throws
		// ClassCastException.
		return androidx.activity.r.h(((SpeedTimedEffect) a).frameIndex, ((SpeedTimedEffect) b).frameIndex);
	}
}

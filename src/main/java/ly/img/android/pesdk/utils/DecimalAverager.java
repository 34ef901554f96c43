/*
 * Folds a sorted set of integer value and weight pairs into one BigDecimal, rounded to DECIMAL32
 * precision of seven significant digits; average and clear both lock on the averager, so neither
 * runs while the other does.
 */
package ly.img.android.pesdk.utils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.TreeSet;

public final class DecimalAverager {
	public static final MathContext mathContext = MathContext.DECIMAL32;
	public TreeSet<WeightedValue> values = new TreeSet<>();

	public synchronized BigDecimal average() {
		BigDecimal weightSum = BigDecimal.ZERO;
		BigDecimal weight = BigDecimal.ONE;

		// Each pair first scales the running sum by its weight and then adds its value, while the
		// weights are multiplied together; an empty set gives 0 / 1 = 0, and one pair (6, 2) gives
		// 6 / 2 = 3.
		for (WeightedValue i : values) {
			weightSum = weightSum.multiply(i.weight).add(i.value);
			weight = weight.multiply(i.weight);
		}

		return weightSum.divide(weight, mathContext);
	}

	public synchronized void clear() {
		values.clear();
	}

	public final class WeightedValue implements Comparable {
		public final BigDecimal value;
		public final BigDecimal weight;
		public final int order = 0;

		public WeightedValue(long value, long weight) {
			this.value = new BigDecimal(value);
			this.weight = new BigDecimal(weight);
		}

		@Override
		public int compareTo(Object o) {
			WeightedValue weightedValue = (WeightedValue) o;
			return order - weightedValue.order;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) { return true; }
			if (o == null || getClass() != o.getClass()) { return false; }

			WeightedValue that = (WeightedValue) o;

			return order == that.order;

		}

		@Override
		public int hashCode() {
			return order;
		}
	}
}

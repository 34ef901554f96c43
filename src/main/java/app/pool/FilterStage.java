/*
 * Releasable stage that applies a filter to an int input using size and value arrays.
 */
package app.pool;

import app.media5.Releasable;

public interface FilterStage extends Releasable {

    public void apply(int input, boolean flag, int[] sizes, float[] values, float[] extraValues);

}

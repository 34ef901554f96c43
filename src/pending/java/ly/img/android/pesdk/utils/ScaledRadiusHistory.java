package ly.img.android.pesdk.utils;

/**
 * A property that returns the destination scale value mapped through the matrix.
 */
public final class ScaledRadiusHistory extends TransformedVector.FloatProperty {

	public final TransformedVector owner;

	/**
	 * owner.super binds this inner FloatProperty to the given owner instance.
	 */
	public ScaledRadiusHistory(TransformedVector owner, PollEditHolder holder) {
		owner.super(holder);
		this.owner = owner;
	}

	public float getRadius() {
		return owner.matrix.mapRadius(owner.destinationScaleProperty.value);
	}
}

package ly.img.android.pesdk.utils;

/**
 * A property that returns the source scale value mapped through the matrix.
 */
public final class MaskedRadiusHistory extends TransformedVector.FloatProperty {

	public final TransformedVector owner;

	/**
	 * owner.super binds this inner FloatProperty to the given owner instance.
	 */
	public MaskedRadiusHistory(TransformedVector owner, MaskedRadiusSpec radiusSpec) {
		owner.super(radiusSpec);
		this.owner = owner;
	}

	public float getRadius() {
		return owner.matrix.mapRadius(owner.sourceScaleProperty.value);
	}

}

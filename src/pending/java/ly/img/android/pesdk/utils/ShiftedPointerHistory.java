package ly.img.android.pesdk.utils;

/**
 * A property that returns the source rotation value mapped through the matrix.
 */
public final class ShiftedPointerHistory extends TransformedVector.FloatProperty {
	public final TransformedVector owner;

	/**
	 * owner.super binds this inner FloatProperty to the given owner instance.
	 */
	public ShiftedPointerHistory(TransformedVector owner, PanelSpec panelSpec) {
		owner.super(panelSpec);
		this.owner = owner;
	}

	/**
	 * The value comes from mapRotation of the source rotation.
	 */
	public float getRadius() {
		return owner.matrix.mapRotation(owner.sourceRotationProperty.value);
	}
}

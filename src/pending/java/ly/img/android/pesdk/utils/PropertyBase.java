/*
 * Holds a property's arguments and a new Easing store, throwing RuntimeException at construction
 * when the arguments' type code differs from the one the subclass passes.
 */
package ly.img.android.pesdk.utils;

import propertytypes.PropertyType;

public abstract class PropertyBase<T> {
	public final Easing.IntentArguments property;

	public final Easing<T> storage;

	public PropertyBase(final Easing.IntentArguments property, final int type) {
		this.property = property;
		if (property.type != type) {
			throw new RuntimeException("Wrong Property Type: " + property.key + " is " + PropertyType.nameOf(property.type));
		}
		storage = new Easing<>();
	}
}

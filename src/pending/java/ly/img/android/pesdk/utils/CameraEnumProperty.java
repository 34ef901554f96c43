/*
 * Binds a camera setting whose type code must be 7 and stores an enum value as its name() string
 * under the setting's key.
 */
package ly.img.android.pesdk.utils;

import ly.img.android.pesdk.backend.model.state.CameraState;

public final class CameraEnumProperty<T extends Enum> extends PropertyBase<String> {
	public CameraEnumProperty(CameraState.Setting property) {
		super(property.property, 7);
	}

	public void setValue(T value) {
		Easing.preferences.edit().putString(property.key, value.name()).apply();
	}

}

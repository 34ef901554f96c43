/*
 * Wraps a camera setting's arguments, which PropertyBase accepts only with type code 1.
 */
package ly.img.android.pesdk.utils;

import ly.img.android.pesdk.backend.model.state.CameraState;

public final class CameraBooleanProperty extends PropertyBase<Boolean> {
	public CameraBooleanProperty(CameraState.Setting property) {
		super(property.property, 1);
	}
}

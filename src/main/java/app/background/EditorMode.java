/*
 * Five editor source modes, declared as plain constants with no fields or behavior.
 */
package app.background;

public enum EditorMode {
	CAMERA,
	GALLERY,
	SLIDESHOW,
	CAMERA_SLIDESHOW,
	PIP;
}

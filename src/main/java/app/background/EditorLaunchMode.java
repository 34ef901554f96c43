/*
 * Six modes an editor can be launched in; the constants carry no data.
 */
package app.background;

public enum EditorLaunchMode {
	NORMAL,
	GREEN_SCREEN,
	GREEN_SCREEN_REQUEST,
	ADD_TO_TRIMMER,
	ADD_TO_VIDEO_EDITING,
	AUTOCUT;
}

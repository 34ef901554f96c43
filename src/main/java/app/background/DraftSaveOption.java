/*
 * Four draft-saving modes: disabled, save by default, always ask, or ask conditionally.
 */
package app.background;

public enum DraftSaveOption {
	DISABLED,
	ENABLED_SAVE_BY_DEFAULT,
	ENABLED_ASK_TO_SAVE,
	ENABLED_ASK_IF_SAVE_NOT_EXPORT;
}

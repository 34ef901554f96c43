package app.video.resolution;

/**
 * Describes available screen types.
 */
public enum ScreenType {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes the ordinal values.
     */
    CAMERA,
    TRIMMER,
    GALLERY,
    DRAFTS,
    EDITOR,
    PIP
}

/*
 * Each action pairs a drawable icon id with a title string id in public final fields; the
 * declaration order sets the ordinals.
 */
package app.editor2;

import com.misavia.learning.R;

/** Action configuration for the trimmer panel. */
public enum TrimmerAction {

    ROTATE(R.drawable.ic_trimmer_rotate, R.string.trimmer_action_rotate),
    SPLIT(R.drawable.ic_trimmer_split, R.string.trimmer_action_split),
    TRIM(R.drawable.ic_trimmer_trim, R.string.trimmer_action_trim),
    /**
     * Reuses the object editor's delete icon rather than one specific to the trimmer.
     */
    DELETE(R.drawable.ic_object_editor_icon_delete, R.string.trimmer_action_delete),
    ADJUST_VOLUME(R.drawable.ic_volume, R.string.trimmer_action_volume),;

    public final int iconRes;
    public final int titleRes;

    TrimmerAction(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }
}

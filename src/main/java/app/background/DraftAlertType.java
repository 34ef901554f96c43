/*
 * Binds each draft action (remove, save, update, restore) to its five alert resources. The
 * resources are passed to the constructor and held in public final fields. The DraftAlertResources
 * getters return those same fields, so either access path gives identical ids.
 */
package app.background;

import com.misavia.learning.R;

public enum DraftAlertType implements DraftAlertResources {

    /**
     * Arguments run title, description, icon, positive, negative. REMOVE's positive text is the
     * draft_alert_delete_positive string rather than a remove-named one.
     */
    REMOVE(R.string.draft_alert_remove,
           R.string.draft_alert_remove_desc,
           R.attr.alert_draft_remove_icon_res,
           R.string.draft_alert_delete_positive,
           R.string.draft_alert_remove_negative),

    SAVE(R.string.draft_alert_save,
         R.string.draft_alert_save_desc,
         R.attr.alert_draft_save_icon_res,
         R.string.draft_alert_save_positive,
         R.string.draft_alert_save_negative),

    UPDATE(R.string.draft_alert_update,
           R.string.draft_alert_update_desc,
           R.attr.alert_draft_update_icon_res,
           R.string.draft_alert_update_positive,
           R.string.draft_alert_update_negative),

    RESTORE(R.string.draft_alert_restore,
            R.string.draft_alert_restore_desc,
            R.attr.alert_draft_restore_icon_res,
            R.string.draft_alert_restore_positive,
            R.string.draft_alert_restore_negative);

    /**
     * iconRes holds an R.attr theme attribute, not a drawable id, so it has to be resolved against
     * a theme.
     */
    public final int titleRes;
    public final int descriptionRes;
    public final int iconRes;
    public final int positiveRes;
    public final int negativeRes;

    /**
     * All five are plain ints, so swapping two arguments in a constant compiles and silently swaps
     * the texts.
     */
    DraftAlertType(int titleRes, int descriptionRes, int iconRes, int positiveRes, int negativeRes) {
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.iconRes = iconRes;
        this.positiveRes = positiveRes;
        this.negativeRes = negativeRes;
    }

    @Override
    public final int getNegativeText() {
        return negativeRes;
    }

    @Override
    public final int getPositiveText() {
        return positiveRes;
    }

    @Override
    public final int getIcon() {
        return iconRes;
    }

    @Override
    public final int getDescription() {
        return descriptionRes;
    }

    @Override
    public final int getTitle() {
        return titleRes;
    }
}

/*
 * Each constant passes five resource ids by position to the constructor, which keeps them in
 * public final fields; the DraftAlertResources getters return those same fields, so callers may
 * read either. All five are plain ints, so the order title, description, icon attribute, positive
 * text, negative text rests on position alone, and swapping two still compiles but shows the wrong
 * resource. Several constants share resources, so editing one shared string changes every alert
 * that uses it.
 */
package app.editor2;

import com.misavia.learning.R;

import app.background.DraftAlertResources;

/**
 * Alerts shown by the editor, each with title, description, icon attribute and button texts.
 */
public enum EditorAlertType implements DraftAlertResources {

    RESET_ALL(
            R.string.editor_alert_reset_all,
            R.string.editor_alert_reset_all_desc,
            R.attr.alert_editor_reset_all,
            R.string.editor_alert_reset_all_positive,
            R.string.editor_alert_reset_all_negative
    ),

    RESET_EFFECTS(
            R.string.editor_alert_reset_effects,
            R.string.editor_alert_reset_effects_desc,
            R.attr.alert_editor_reset_effects,
            R.string.editor_alert_reset_effects_positive,
            R.string.editor_alert_reset_effects_negative
    ),

    /**
     * Uses the reset_all_single_video string names rather than reset_single_video, though its icon
     * attribute follows the shorter name.
     */
    RESET_SINGLE_VIDEO(
            R.string.editor_alert_reset_all_single_video,
            R.string.editor_alert_reset_all_single_video_desc,
            R.attr.alert_editor_reset_single_video,
            R.string.editor_alert_reset_all_single_video_positive,
            R.string.editor_alert_reset_all_single_video_negative
    ),

    ADJUST_CLIPS(
            R.string.editor_alert_adjust_clips,
            R.string.editor_alert_adjust_clips_desc,
            R.attr.alert_editor_adjust_clips,
            R.string.editor_alert_adjust_clips_positive,
            R.string.editor_alert_adjust_clips_negative
    ),

    IMPORT_FAILED(
            R.string.editor_alert_import_failed,
            R.string.editor_alert_import_failed_desc,
            R.attr.alert_editor_import_failed,
            R.string.editor_alert_import_failed_positive,
            R.string.editor_alert_import_failed_negative
    ),

    EXPORT_INTERRUPTED(
            R.string.editor_alert_export_interrupted,
            R.string.editor_alert_export_interrupted_desc,
            R.attr.alert_editor_export_interrupted,
            R.string.editor_alert_export_interrupted_positive,
            R.string.editor_alert_export_interrupted_negative
    ),

    DISCARD_AUTO_CUT(
            R.string.editor_alert_discard_auto_cut,
            R.string.editor_alert_discard_auto_cut_disc,
            R.attr.alert_editor_discard_auto_cut,
            R.string.editor_alert_discard_auto_cut_positive,
            R.string.editor_alert_discard_auto_cut_negative
    ),

    /**
     * Reuses the discard auto cut description, icon and negative text; only its title and positive
     * button differ.
     */
    TRY_AGAIN_AUTO_CUT(
            R.string.auto_cut_something_went_wrong_try_again,
            R.string.editor_alert_discard_auto_cut_disc,
            R.attr.alert_editor_discard_auto_cut,
            R.string.auto_cut_try_again,
            R.string.editor_alert_discard_auto_cut_negative
    ),

    /**
     * Borrows the discard auto cut icon and the import failed negative text instead of having its
     * own.
     */
    CREATE_NEW_CAPTIONS(
            R.string.editor_alert_create_new_captions,
            R.string.editor_alert_previous_will_be_deleted,
            R.attr.alert_editor_discard_auto_cut,
            R.string.editor_alert_create,
            R.string.editor_alert_import_failed_negative
    ),

    /**
     * Shares the discard auto cut icon; its keep text is also the negative button of
     * DELETE_ALL_CAPTIONS.
     */
    DISCARD_CAPTIONS(
            R.string.captions_discard_captions,
            R.string.captions_discard_captions_desc,
            R.attr.alert_editor_discard_auto_cut,
            R.string.captions_discard,
            R.string.captions_keep
    ),

    /**
     * Same description and keep button as DISCARD_CAPTIONS; only the title and positive text set
     * it apart.
     */
    DELETE_ALL_CAPTIONS(
            R.string.captions_delete_captions,
            R.string.captions_discard_captions_desc,
            R.attr.alert_editor_discard_auto_cut,
            R.string.captions_delete,
            R.string.captions_keep
    ),

    ;

    public final int titleRes;
    public final int descriptionRes;
    /**
     * A theme attribute, not a drawable id, so it has to be resolved against the current theme
     * before it can be used as an icon.
     */
    public final int iconAttr;
    public final int positiveRes;
    public final int negativeRes;

    EditorAlertType(int titleRes, int descriptionRes, int iconAttr, int positiveRes, int negativeRes) {
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.iconAttr = iconAttr;
        this.positiveRes = positiveRes;
        this.negativeRes = negativeRes;
    }

    /**
     * Each getter returns its field unchanged; getIcon hands back the attribute, not a resolved
     * drawable.
     */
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
        return iconAttr;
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

/*
 * Five camera-screen alert dialogs, each constant carrying five resource ids in constructor order:
 * title, description, icon theme attribute, positive button text and negative button text. The
 * DraftAlertResources getters return the stored fields unchanged, so a dialog builder can take any
 * constant and read its texts and icon without knowing which alert it is.
 */
package app.camera.settings;

import app.background.DraftAlertResources;

import com.misavia.learning.R;

/**
 * Dialog alerts for camera screen user actions.
 */
public enum CameraAlertType implements DraftAlertResources {
    DELETE_LAST_VIDEO(
            R.string.alert_delete_video_message,
            R.string.alert_delete_video_desc,
            R.attr.alert_camera_delete_video,
            R.string.alert_delete_video_positive,
            R.string.alert_delete_video_negative
    ),

    SAVE(
            R.string.alert_save_video_chunk_message,
            R.string.alert_save_video_chunk_desc,
            R.attr.alert_camera_save,
            R.string.alert_save_video_positive,
            R.string.alert_save_video_negative
    ),

    /**
     * PIP_USE_HEADPHONES, USE_MASK_TO_RECORD_VIDEO and PREMIUM_AUDIO_QUALITY all pass
     * alert_no_button as their negative text.
     */
    PIP_USE_HEADPHONES(
            R.string.alert_pip_headphones_message,
            R.string.alert_pip_headphones_desc,
            R.attr.alert_pip_use_headphones,
            R.string.alert_pip_headphones_positive,
            R.string.alert_no_button
    ),

    USE_MASK_TO_RECORD_VIDEO(
            R.string.alert_use_mask_message,
            R.string.alert_use_mask_desc,
            R.attr.alert_use_mask,
            R.string.alert_use_mask_positive,
            R.string.alert_no_button
    ),

    /**
     * Shares the headphones title, icon and positive text with PIP_USE_HEADPHONES; only the
     * description differs.
     */
    PREMIUM_AUDIO_QUALITY(
            R.string.alert_pip_headphones_message,
            R.string.alert_premium_audio_quality_desc,
            R.attr.alert_pip_use_headphones,
            R.string.alert_pip_headphones_positive,
            R.string.alert_no_button
    );

    public final int titleRes;
    public final int descriptionRes;
    /**
     * Holds an R.attr id, not a drawable id, so it has to be resolved against the current theme
     * before use.
     */
    public final int iconRes;
    public final int positiveTextRes;
    public final int negativeTextRes;

    CameraAlertType(int titleRes, int descRes, int iconRes, int positiveRes, int negativeRes) {
        this.titleRes = titleRes;
        this.descriptionRes = descRes;
        this.iconRes = iconRes;
        this.positiveTextRes = positiveRes;
        this.negativeTextRes = negativeRes;
    }

    @Override
    public final int getNegativeText() {
        return negativeTextRes;
    }

    @Override
    public final int getPositiveText() {
        return positiveTextRes;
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

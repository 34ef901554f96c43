/*
 * Pairs each loading case, import, export and draft export, with a title string id and a
 * description string id, kept in public final fields in constructor order.
 */
package app.editor2;

import com.misavia.learning.R;

public enum LoadingMessage {
    IMPORT(R.string.loading_import_title, R.string.loading_import_description),
    EXPORT(R.string.loading_export_title, R.string.loading_export_description),
    EXPORT_DRAFT(
            R.string.loading_export_draft_title,
            R.string.loading_export_draft_description
    );

    public final int titleRes;
    public final int descriptionRes;

    LoadingMessage(int titleRes, int descriptionRes) {
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
    }
}

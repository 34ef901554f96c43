package app.share.react;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The share helpers' file lookups: a URI's display name, and a file's content URI that other apps
 * may read.
 */
public final class UriHelper {
    /** The FileProvider that the manifest declares for shared files. */
    public static final String AUTHORITY_SUFFIX = ".share.fileprovider";

    private UriHelper() {
    }

    /**
     * The display name that the content provider gives, else the last path segment; null when
     * neither is there.
     */
    public static String getFileName(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0);
                }
            }
        }
        return uri.getLastPathSegment();
    }

    /** A content URI for the file, served by the app's share FileProvider. */
    public static Uri toUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, file);
    }
}

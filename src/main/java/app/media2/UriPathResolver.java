/*
 * Looks up the file-system path column for a content URI through the app's ContentResolver. It
 * returns null when the query finds no row or fails.
 */
package app.media2;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Resolves file system path from content URI (e.g. from MediaStore).
 */
public final class UriPathResolver {

    public static String getFilePathFromUri(
            ReactApplicationContext context,
            Uri uri,
            String selection,
            String[] selectionArgs
    ) {
        // Only the DATA column is requested, since it holds the path string that is returned.
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            // selection and selectionArgs pass straight through as the query filter, and the null
            // sort order leaves ordering to the provider.
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // moveToFirst is false for an empty result, so a URI with no match falls through to
            // the null return.
            if (cursor != null && cursor.moveToFirst()) {
                // This throws if the result lacks the DATA column; the catch below turns that into
                // a null result.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                return cursor.getString(column_index);
            }
        } catch (Exception ex) {
            // The error is printed, not rethrown, so callers see only the null return.
            ex.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is also released when the path is returned
            // from inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}

/*
 * Turns a shared Uri string into a Uri another app can open. A data Uri is decoded from base64
 * into a file in a Downloads folder under the external cache; a content or file Uri becomes a File
 * built from its path. Both routes end in UriHelper.toUri. The isDataUri and isContentOrFileUri
 * checks also set mimeType as they run, and resolveUri relies on this, because the data branch
 * reads the type isDataUri has just written. Failures return null rather than throwing
 * IOException.
 */
package app.share.react;

import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class SharedFileResolver {
    public final Uri uri;
    /**
     * Set by the four-argument constructor. isDataUri overwrites it, and isContentOrFileUri fills
     * it in when it is still null.
     */
    public String mimeType;
    public final ReactApplicationContext context;
    public String fileName;
    public final String uriString;

    public SharedFileResolver(String uriString, String mimeType, String fileName, ReactApplicationContext context) {
        this(uriString, fileName, context);
        this.mimeType = mimeType;
        this.fileName = fileName;
    }

    public SharedFileResolver(String uriString, String fileName, ReactApplicationContext context) {
        this.uriString = uriString;
        this.uri = Uri.parse(uriString);
        this.context = context;
        this.fileName = fileName;
    }

    public Uri resolveUri() {
        String name;
        String currentMimeType = this.mimeType;
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // Based on the type known before the scheme checks. The data branch works it out again
        // after isDataUri replaces mimeType.
        String extensionFromMimeType = mimeTypeMap.getExtensionFromMimeType(currentMimeType == null ? "*/*" : currentMimeType);
        if (isDataUri()) {
            // Skips "data:", the mime type and ";base64,"
            String base64Data = this.uri.toString().substring(this.mimeType.length() + 5 + 8);
            extensionFromMimeType = mimeTypeMap.getExtensionFromMimeType(this.mimeType);
            if (this.fileName != null) {
                name = this.fileName;
            } else {
                // With no name given, a nanoTime value names the file.
                name = System.nanoTime() + "";
            }
            try {
                ReactApplicationContext context = this.context;
                // A Downloads subfolder of the app's external cache is created on first use. If it
                // is missing and cannot be made, an IOException ends in a null result.
                File file = new File(context.getExternalCacheDir(), Environment.DIRECTORY_DOWNLOADS);
                if (!file.exists() && !file.mkdirs()) {
                    throw new IOException("mkdirs failed on " + file.getAbsolutePath());
                }
                // The name comes from the caller, so a name such as ../x can resolve outside the
                // folder; the check below rejects that case.
                File outputFile = new File(file, name + "." + extensionFromMimeType);
                if (!isInsideDirectory(file, outputFile)) {
                    throw new IOException("Invalid file name: " + name);
                }
                FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                try {
                    // Flag 0 is Base64.DEFAULT. The whole payload is decoded before anything is
                    // written, and finally closes the stream even when the write throws.
                    fileOutputStream.write(Base64.decode(base64Data, 0));
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
                return UriHelper.toUri(context, outputFile);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        // When mimeType is null this also fills it in, although this branch uses only the path.
        if (isContentOrFileUri()) {
            Uri uri = Uri.parse(this.uriString);
            // A Uri with no path component cannot map to a File, so null is returned.
            if (uri.getPath() == null) {
                return null;
            }
            // The Uri's path is used directly as a file system path, and UriHelper receives it as
            // a File.
            return UriHelper.toUri(this.context, new File(uri.getPath()));
        }
        return null;
    }

    private static boolean isInsideDirectory(File directory, File child) throws IOException {
        // The trailing separator stops a sibling such as Downloads2 from passing as inside
        // Downloads. Canonical paths resolve .. segments before the comparison.
        String base = directory.getCanonicalPath() + File.separator;
        return child.getCanonicalPath().startsWith(base);
    }

    public boolean isDataUri() {
        Uri uri = this.uri;
        // A null scheme, or any scheme other than lowercase data, returns false and leaves
        // mimeType unchanged.
        if (uri.getScheme() == null || !uri.getScheme().equals("data")) {
            return false;
        }
        // The mime type runs from after "data:" up to the first ';'
        StringBuilder builder = new StringBuilder();
        // substring(5) skips "data:". With no ';', as in data:text/plain,hi, everything after the
        // prefix, comma and payload included, becomes the type.
        for (char c : uri.toString().substring(5).toCharArray()) {
            if (c == ';') {
                break;
            }
            builder.append(c);
        }
        // Overwrites any type passed to the constructor.
        this.mimeType = builder.toString();
        return true;
    }

    public boolean isContentOrFileUri() {
        String mimeTypeFromExtension;
        Uri uri = this.uri;
        // Only the content and file schemes pass; any other scheme returns false without setting
        // mimeType.
        if (uri.getScheme() == null || (!uri.getScheme().equals("content") && !uri.getScheme().equals("file"))) {
            return false;
        }
        // A type supplied earlier wins, and no lookup is made.
        if (this.mimeType != null) {
            return true;
        }
        String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (fileExtensionFromUrl != null) {
            mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl);
        } else {
            mimeTypeFromExtension = null;
        }
        this.mimeType = mimeTypeFromExtension;
        if (mimeTypeFromExtension == null) {
            String fileName = UriHelper.getFileName(this.context, uri);
            // If no file name is found, this returns false with mimeType left null, so resolveUri
            // falls through to its final null.
            if (fileName == null) {
                return false;
            }
            String nameExtension = MimeTypeMap.getFileExtensionFromUrl(fileName);
            this.mimeType = nameExtension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(nameExtension) : null;
        }
        if (this.mimeType == null) {
            this.mimeType = "*/*";
        }
        return true;
    }
}

package app.share.react;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;

import java.util.ArrayList;

public final class MimeTypeCollector {
    /**
     * Filled only by the constructor; neither add method appends to it.
     */
    public final ArrayList<Uri> uris = new ArrayList();
    /**
     * Null until the first Uri is accepted, then the running common type of every accepted Uri.
     */
    public String mimeType;
    public final ArrayList<String> allowedTypes;
    public final ReactApplicationContext context;

    public MimeTypeCollector(ReadableArray uris, ArrayList<String> allowedTypes, ReactApplicationContext context) {
        for (int i = 0; i < uris.size(); i++) {
            String string = uris.getString(i);
            // Null entries in the array are skipped, so this list can be shorter than the input.
            if (string != null) {
                this.uris.add(Uri.parse(string));
            }
        }
        this.allowedTypes = allowedTypes;
        this.context = context;
    }

    public boolean addUri(Uri uri) {
        String mimeTypeFromExtension;
        // A null scheme fails both tests, so a relative Uri returns false and mimeType stays as it
        // was.
        if (uri.getScheme() != null && uri.getScheme().equals("content") || "file".equals(uri.getScheme())) {
            // The extension is taken from the Uri text first. If that yields no MIME type, the
            // file name from UriHelper is tried next.
            String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (fileExtensionFromUrl != null) {
                mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl);
            } else {
                mimeTypeFromExtension = null;
            }
            if (mimeTypeFromExtension == null) {
                String fileName = UriHelper.getFileName(this.context, uri);
                String nameExtension = MimeTypeMap.getFileExtensionFromUrl(fileName);
                if (nameExtension != null) {
                    mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(nameExtension);
                } else {
                    mimeTypeFromExtension = null;
                }
            }
            if (mimeTypeFromExtension == null) {
                mimeTypeFromExtension = "*/*";
            }
            // Same type stays, same top-level type becomes "type/*", anything else "*/*"
            String current = this.mimeType;
            if (current == null) {
                this.mimeType = mimeTypeFromExtension;
            } else if (!current.equalsIgnoreCase(mimeTypeFromExtension) && this.mimeType.split("/")[0].equalsIgnoreCase(mimeTypeFromExtension.split("/")[0])) {
                this.mimeType = this.mimeType.split("/")[0] + "/*";
            } else if (!this.mimeType.equalsIgnoreCase(mimeTypeFromExtension)) {
                this.mimeType = "*/*";
            }
            return true;
        }
        return false;
    }

    /**
     * The type is the text between "data:" and the first ';', or the first ',' when there is
     * no ';', or the whole remainder when there is neither.
     */
    public boolean addDataUri(Uri uri) {
        if (uri.getScheme() != null && uri.getScheme().equals("data")) {
            String schemeSpecificPart = uri.getSchemeSpecificPart();
            int typeEnd = schemeSpecificPart.indexOf(";");
            if (typeEnd < 0) {
                typeEnd = schemeSpecificPart.indexOf(",");
            }
            if (typeEnd < 0) {
                typeEnd = schemeSpecificPart.length();
            }
            // For example, data:text/plain,hi has no ';' and gives text/plain.
            String dataMimeType = schemeSpecificPart.substring(0, typeEnd);
            String current = this.mimeType;
            if (current == null) {
                this.mimeType = dataMimeType;
            } else if (!current.equalsIgnoreCase(dataMimeType) && this.mimeType.split("/")[0].equalsIgnoreCase(dataMimeType.split("/")[0])) {
                this.mimeType = this.mimeType.split("/")[0] + "/*";
            } else if (!this.mimeType.equalsIgnoreCase(dataMimeType)) {
                this.mimeType = "*/*";
            }
            return true;
        }
        return false;
    }
}

// Stand-in for react-native-share's RNShareModule: a host service.
package cl.json;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.share.react.MimeTypeCollector;
import app.share.react.SharedFileResolver;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;

/**
 * The share module, under the library's JS name. {@code open} hands one file ({@code url}) or
 * several ({@code urls}) to the system's share sheet, with the project's resolvers turning each
 * URL into a content URI and a MIME type.
 */
public class RNShareModule extends ReactContextBaseJavaModule {
    public RNShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNShare";
    }

    @ReactMethod
    public void open(ReadableMap options, Promise promise) {
        ReactApplicationContext context = getReactApplicationContext();
        String type = options.hasKey("type") ? options.getString("type") : null;
        Intent intent;
        if (options.hasKey("urls")) {
            ReadableArray urls = options.getArray("urls");
            MimeTypeCollector collector = new MimeTypeCollector(urls, new ArrayList<>(), context);
            ArrayList<Uri> streams = new ArrayList<>();
            for (Uri uri : collector.uris) {
                Uri stream = new SharedFileResolver(uri.toString(), type, null, context).resolveUri();
                if (stream == null || !(collector.addDataUri(uri) || collector.addUri(uri))) {
                    promise.reject("EUNSPECIFIED", "Invalid file url: " + uri);
                    return;
                }
                streams.add(stream);
            }
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
            intent.setType(type != null ? type : collector.mimeType);
        } else if (options.hasKey("url")) {
            String filename = options.hasKey("filename") ? options.getString("filename") : null;
            SharedFileResolver resolver = new SharedFileResolver(options.getString("url"), type, filename, context);
            Uri stream = resolver.resolveUri();
            if (stream == null) {
                promise.reject("EUNSPECIFIED", "Invalid file url: " + options.getString("url"));
                return;
            }
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, stream);
            intent.setType(resolver.mimeType);
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
        }
        if (options.hasKey("message")) {
            intent.putExtra(Intent.EXTRA_TEXT, options.getString("message"));
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, options.hasKey("title") ? options.getString("title") : null);
        Activity activity = context.getCurrentActivity();
        if (activity != null) {
            activity.startActivity(chooser);
        } else {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        }
        WritableMap result = Arguments.createMap();
        result.putBoolean("success", true);
        result.putString("message", intent.getType());
        promise.resolve(result);
    }
}

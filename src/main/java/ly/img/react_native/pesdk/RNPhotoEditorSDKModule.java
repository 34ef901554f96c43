package ly.img.react_native.pesdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import app.editor.ui.PhotoEditorLauncher;
import app.state.events.SettingsList;
import editor.EditorType;
import ly.img.android.pesdk.backend.model.EditorSDKResult;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.sdk.config.ConfigLoader;

/**
 * The module that JavaScript reaches the photo editor through: present opens the editor on an
 * image, and the promise is settled with the editor's result when it closes.
 */
public class RNPhotoEditorSDKModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    /** The request code the editor is started under. */
    public static final int EDITOR_RESULT_ID = 29064;

    private Promise currentPromise;

    public RNPhotoEditorSDKModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
    }

    /** React Native's convention: the class name without "Module". */
    @Override
    public String getName() {
        return "RNPhotoEditorSDK";
    }

    /**
     * Opens the photo editor on the image (a URI) from the current activity, with the
     * configuration applied on its settings when one is given. Rejects when no activity is in
     * front or no image is given.
     */
    @ReactMethod
    public void present(String image, ReadableMap configuration, Promise promise) {
        Activity activity = getReactApplicationContext().getCurrentActivity();
        if (activity == null || image == null) {
            promise.reject("E_PRESENT", activity == null ? "No activity to open the editor from" : "No image given");
            return;
        }
        SettingsList settingsList = new SettingsList(EditorType.PESDK);
        if (configuration != null) {
            ConfigLoader.readConfiguration(configuration.toHashMap()).applyOn(settingsList);
        }
        settingsList.getSettingsModel(LoadSettings.class).setSource(Uri.parse(image));
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE", settingsList);
        PhotoEditorLauncher launcher = new PhotoEditorLauncher(activity);
        launcher.getIntent().putExtra("SETTINGS_LIST", bundle);
        currentPromise = promise;
        launcher.start(activity, EDITOR_RESULT_ID);
    }

    /**
     * A cancelled editor resolves null; otherwise the promise gets {image, hasChanges}: the
     * exported image's URI, or the source's when nothing had to be exported.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != EDITOR_RESULT_ID || currentPromise == null) {
            return;
        }
        Promise promise = currentPromise;
        currentPromise = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            promise.resolve(null);
            return;
        }
        EditorSDKResult result = new EditorSDKResult(data);
        boolean exported = result.getStatus() == EditorSDKResult.Status.EXPORT_DONE;
        Uri image = exported ? result.getResultUri() : result.getSourceUri();
        WritableMap map = Arguments.createMap();
        map.putString("image", image == null ? null : image.toString());
        map.putBoolean("hasChanges", exported);
        promise.resolve(map);
    }

    @Override
    public void onNewIntent(Intent intent) {
    }
}

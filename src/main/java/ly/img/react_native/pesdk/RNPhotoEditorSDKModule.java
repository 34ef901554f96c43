package ly.img.react_native.pesdk;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/** The module that JavaScript reaches the photo editor through; its editor calls come with the editor's UI. */
public class RNPhotoEditorSDKModule extends ReactContextBaseJavaModule {
    public RNPhotoEditorSDKModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /** React Native's convention: the class name without "Module". */
    @Override
    public String getName() {
        return "RNPhotoEditorSDK";
    }
}

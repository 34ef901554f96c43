// Stand-in for the photo editor's React Native module (ly.img.react_native.pesdk): the React Native library
// that opens the photo editor from JavaScript is not part of the project.
package ly.img.react_native.pesdk;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/** The module that JavaScript reaches the photo editor through. */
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

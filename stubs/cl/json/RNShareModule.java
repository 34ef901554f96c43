// Stand-in for react-native-share's RNShareModule: a host service.
package cl.json;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/** The share module, under the library's JS name. */
public class RNShareModule extends ReactContextBaseJavaModule {
    public RNShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNShare";
    }
}

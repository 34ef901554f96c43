// Stand-in for AppleAuthenticationAndroidModule (@invertase/react-native-apple-authentication): a sign-in service, not rebuilt here.
package com.RNAppleAuthentication;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/** The sign-in module under the name JavaScript reaches it by; it offers no sign-in here. */
public class AppleAuthenticationAndroidModule extends ReactContextBaseJavaModule {
    public AppleAuthenticationAndroidModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNAppleAuthModuleAndroid";
    }
}

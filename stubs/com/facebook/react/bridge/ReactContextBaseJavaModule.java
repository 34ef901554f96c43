// Stand-in for React Native's ReactContextBaseJavaModule (react-android): the host runtime is not rebuilt here.
package com.facebook.react.bridge;

/** A module that keeps the runtime's context. */
public abstract class ReactContextBaseJavaModule extends BaseJavaModule {
    private final ReactApplicationContext reactContext;

    public ReactContextBaseJavaModule() {
        this(null);
    }

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactContext;
    }
}

// Stand-in for React Native's ReactNativeHost (react-android): the host runtime is not rebuilt here.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.common.LifecycleState;

import java.util.List;

/** Holds the application's React Native instance, made on first use from the packages a subclass lists. */
public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = createReactInstanceManager();
        }
        return reactInstanceManager;
    }

    protected ReactInstanceManager createReactInstanceManager() {
        configure();
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(application)
                .setJSMainModulePath(getJSMainModuleName())
                .setBundleAssetName("index.android.bundle")
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);
        // getPackages() is asked once per instance; its order is the order the packages are asked for modules.
        for (ReactPackage reactPackage : getPackages()) {
            builder.addPackage(reactPackage);
        }
        return builder.build();
    }

    /** Runs before the instance is built, so a subclass can set up what it needs first. */
    protected void configure() {}

    protected String getJSMainModuleName() {
        return "index.android";
    }

    protected abstract List<ReactPackage> getPackages();
}

// Stand-in for React Native's ReactInstanceManagerBuilder (react-android): the host runtime is not rebuilt here.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what an instance is made of. The JavaScript engine and the bundle's module path serve only
 * the JavaScript, which is absent here: they are accepted and not used.
 */
public class ReactInstanceManagerBuilder {
    private final List<ReactPackage> packages = new ArrayList<>();
    private String jsBundleAssetUrl;
    private Application application;
    private boolean useDeveloperSupport;
    private LifecycleState initialLifecycleState;
    private Activity currentActivity;

    ReactInstanceManagerBuilder() {}

    public ReactInstanceManagerBuilder setJavaScriptExecutorFactory(JavaScriptExecutorFactory javaScriptExecutorFactory) {
        return this;
    }

    public ReactInstanceManagerBuilder setJSMainModulePath(String jsMainModulePath) {
        return this;
    }

    /** The bundle's file name in the app's assets. */
    public ReactInstanceManagerBuilder setBundleAssetName(String assetName) {
        jsBundleAssetUrl = assetName == null ? null : "assets://" + assetName;
        return this;
    }

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        packages.add(reactPackage);
        return this;
    }

    public ReactInstanceManagerBuilder addPackages(List<ReactPackage> reactPackages) {
        packages.addAll(reactPackages);
        return this;
    }

    public ReactInstanceManagerBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    public ReactInstanceManagerBuilder setCurrentActivity(Activity activity) {
        currentActivity = activity;
        return this;
    }

    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        this.useDeveloperSupport = useDeveloperSupport;
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState initialLifecycleState) {
        this.initialLifecycleState = initialLifecycleState;
        return this;
    }

    public ReactInstanceManager build() {
        if (application == null) {
            throw new AssertionError("Application property has not been set with this builder");
        }
        if (initialLifecycleState == LifecycleState.RESUMED && currentActivity == null) {
            throw new AssertionError("Activity needs to be set if initial lifecycle state is resumed");
        }
        // React Native's build also fails when neither a main module path nor a bundle is given;
        // this stub keeps no path and has no such check.
        if (!useDeveloperSupport && jsBundleAssetUrl == null) {
            throw new AssertionError("JS Bundle File or Asset URL has to be provided when dev support is disabled");
        }
        if (initialLifecycleState == null) {
            throw new AssertionError("Initial lifecycle state was not set");
        }
        return new ReactInstanceManager(application, currentActivity, packages, initialLifecycleState);
    }
}

// Stand-in for React Native's ReactInstanceManager (react-android): the host runtime is not rebuilt here.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.DisabledDevSupportManager;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One React Native instance: it makes the context, asks its packages for their native modules and view
 * managers, and follows the host activity's lifecycle. The JavaScript bundle is absent, so nothing runs
 * it here; whoever plays the JavaScript side looks the modules up in the context and calls them.
 */
public class ReactInstanceManager {
    private final Context applicationContext;
    private final List<ReactPackage> packages;
    // Developer support (a packager, reloads, the dev menu) is not part of this stand-in.
    private final DevSupportManager devSupportManager = new DisabledDevSupportManager();
    private LifecycleState lifecycleState;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler defaultBackButtonImpl;
    private volatile ReactContext currentReactContext;
    private boolean hasStartedCreatingInitialContext;
    private List<ViewManager> viewManagers;

    ReactInstanceManager(Context applicationContext, Activity currentActivity, List<ReactPackage> packages,
            LifecycleState initialLifecycleState) {
        this.applicationContext = applicationContext;
        this.currentActivity = currentActivity;
        this.packages = new ArrayList<>(packages);
        this.lifecycleState = initialLifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public DevSupportManager getDevSupportManager() {
        return devSupportManager;
    }

    public List<ReactPackage> getPackages() {
        return new ArrayList<>(packages);
    }

    public boolean hasStartedCreatingInitialContext() {
        return hasStartedCreatingInitialContext;
    }

    /** The context, or null until it is made. */
    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    /**
     * Makes the context and the packages' modules and view managers, in the packages' order. With no
     * bundle to load it all happens at once, on the calling thread.
     */
    public void createReactContextInBackground() {
        if (hasStartedCreatingInitialContext) {
            throw new AssertionError("createReactContextInBackground should only be called when creating the react application for the first time");
        }
        hasStartedCreatingInitialContext = true;
        ReactApplicationContext reactContext = new ReactApplicationContext(applicationContext);
        Map<String, NativeModule> modules = new LinkedHashMap<>();
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                NativeModule existing = modules.put(module.getName(), module);
                if (existing != null) {
                    throw new IllegalStateException("Native module " + module.getName() + " tried to override "
                            + existing.getClass().getSimpleName() + ": it is created twice");
                }
            }
        }
        reactContext.initializeWithModules(modules);
        getOrCreateViewManagers(reactContext);
        for (NativeModule module : modules.values()) {
            module.initialize();
        }
        currentReactContext = reactContext;
        if (lifecycleState == LifecycleState.RESUMED) {
            reactContext.onHostResume(currentActivity);
        }
    }

    /** The packages' view managers, made once. */
    public synchronized List<ViewManager> getOrCreateViewManagers(ReactApplicationContext reactContext) {
        if (viewManagers == null) {
            viewManagers = new ArrayList<>();
            for (ReactPackage reactPackage : packages) {
                viewManagers.addAll(reactPackage.createViewManagers(reactContext));
            }
        }
        return viewManagers;
    }

    /**
     * Without a context the activity's own handling runs; with one the press goes to JavaScript, which
     * is absent here, so nothing happens.
     */
    public void onBackPressed() {
        UiThreadUtil.assertOnUiThread();
        if (currentReactContext == null && defaultBackButtonImpl != null) {
            defaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        UiThreadUtil.assertOnUiThread();
        this.defaultBackButtonImpl = defaultBackButtonImpl;
        currentActivity = activity;
        lifecycleState = LifecycleState.RESUMED;
        if (currentReactContext != null) {
            currentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        UiThreadUtil.assertOnUiThread();
        if (currentActivity != null && activity != currentActivity) {
            throw new AssertionError("Pausing an activity that is not the current activity, this is incorrect! Current activity: "
                    + currentActivity.getClass().getSimpleName() + " Paused activity: " + activity.getClass().getSimpleName());
        }
        defaultBackButtonImpl = null;
        lifecycleState = LifecycleState.BEFORE_RESUME;
    }

    /** Only the current activity's end moves the instance back to before creation. */
    public void onHostDestroy(Activity activity) {
        UiThreadUtil.assertOnUiThread();
        if (activity == currentActivity) {
            lifecycleState = LifecycleState.BEFORE_CREATE;
            if (currentReactContext != null) {
                currentReactContext.onHostDestroy();
            }
            currentActivity = null;
        }
    }
}

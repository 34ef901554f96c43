// Stand-in for React Native's ReactContext (react-android): the host runtime is not rebuilt here.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/** The context that the runtime hands to its modules: their registry by name, and the host activity. */
public class ReactContext extends ContextWrapper {
    private final CopyOnWriteArraySet<ActivityEventListener> activityEventListeners = new CopyOnWriteArraySet<>();
    private Map<String, NativeModule> nativeModules;
    private WeakReference<Activity> currentActivity;
    private final List<Object[]> jsCalls = new CopyOnWriteArrayList<>();

    public ReactContext(Context base) {
        super(base);
    }

    /** Called once by the instance manager with the packages' modules, by name. */
    public void initializeWithModules(Map<String, NativeModule> modules) {
        if (nativeModules != null) {
            throw new IllegalStateException("ReactContext has been already initialized");
        }
        nativeModules = modules;
    }

    /** The module JavaScript knows under this name, or null. */
    public NativeModule getNativeModule(String moduleName) {
        return modules().get(moduleName);
    }

    public Collection<NativeModule> getNativeModules() {
        return new ArrayList<>(modules().values());
    }

    private Map<String, NativeModule> modules() {
        if (nativeModules == null) {
            throw new IllegalStateException("Tried to access a native module before the instance made them");
        }
        return nativeModules;
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    public void onHostResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void onHostDestroy() {
        currentActivity = null;
    }

    /** Hands an activity result to every module that listens. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    /** Starts the intent from the current activity, which must be there. */
    public boolean startActivityForResult(Intent intent, int code, Bundle bundle) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            throw new AssertionError("Expected object to not be null");
        }
        activity.startActivityForResult(intent, code, bundle);
        return true;
    }

    /**
     * The JavaScript module of that interface: no JavaScript runs here, so each call is kept, in
     * order, as {module interface, method name, arguments} (see getJSCalls).
     */
    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        return moduleInterface.cast(Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class<?>[] {moduleInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(moduleInterface, args);
                    }
                    jsCalls.add(new Object[] {moduleInterface, method.getName(), args});
                    return null;
                }));
    }

    /** The calls made to JavaScript modules so far, oldest first. */
    public List<Object[]> getJSCalls() {
        return jsCalls;
    }
}

// Stand-in for React Native's PromiseImpl (react-android): the host runtime is not rebuilt here.
package com.facebook.react.bridge;

/** A promise settled through two JavaScript callbacks; a rejection hands over {code, message}. */
public class PromiseImpl implements Promise {
    private Callback resolve;
    private Callback reject;

    public PromiseImpl(Callback resolve, Callback reject) {
        this.resolve = resolve;
        this.reject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (resolve != null) {
            resolve.invoke(value);
            settled();
        }
    }

    @Override
    public void reject(String code, String message) {
        if (reject != null) {
            WritableMap errorInfo = Arguments.createMap();
            errorInfo.putString("code", code);
            errorInfo.putString("message", message);
            reject.invoke(errorInfo);
            settled();
        }
    }

    // A promise is settled once: later calls do nothing.
    private void settled() {
        resolve = null;
        reject = null;
    }
}

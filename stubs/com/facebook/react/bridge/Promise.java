// Stand-in for React Native's Promise (react-android): the host runtime is not rebuilt here.
package com.facebook.react.bridge;

/** The JavaScript promise a native method settles. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}

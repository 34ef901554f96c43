// Stand-in for React Native's JavaScriptModule (react-android): the host runtime is not rebuilt here.
package com.facebook.react.bridge;

/** An interface whose calls go from Java to a JavaScript module. */
public interface JavaScriptModule {
}

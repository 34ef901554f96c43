// Stand-in for Smartlook's React Native RNSmartlookPackage (the Smartlook React Native SDK): an analytics service, not rebuilt here.
package com.smartlook.sdk;

import standin.EmptyReactPackage;

/** Registers nothing: the project's code names no Smartlook module that JavaScript reaches. */
public class RNSmartlookPackage extends EmptyReactPackage {}

// Stand-in for react-native-screens' RNScreensPackage: a host service.
package com.swmansion.rnscreens;

import standin.EmptyReactPackage;

/** Registers no native modules and no view managers. */
public class RNScreensPackage extends EmptyReactPackage {}

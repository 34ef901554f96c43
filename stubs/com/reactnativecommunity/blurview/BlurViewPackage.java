// Stand-in for @react-native-community/blur's BlurViewPackage: a host service.
package com.reactnativecommunity.blurview;

import standin.EmptyReactPackage;

/** Registers no native modules and no view managers. */
public class BlurViewPackage extends EmptyReactPackage {}

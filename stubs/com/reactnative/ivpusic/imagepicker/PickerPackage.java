// Stand-in for react-native-image-crop-picker's PickerPackage: a host service.
package com.reactnative.ivpusic.imagepicker;

import standin.EmptyReactPackage;

/** Registers no native modules and no view managers. */
public class PickerPackage extends EmptyReactPackage {}

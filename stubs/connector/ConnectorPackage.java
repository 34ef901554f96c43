// Stand-in for a third-party React Native package that the build renamed (its library can't be told): a host service.
package connector;

import standin.EmptyReactPackage;

/** Registers no native modules and no view managers. */
public class ConnectorPackage extends EmptyReactPackage {}

/*
 * Abstract module combining both contracts; ModuleLoader accepts only instances of it.
 */
package app.module;

public abstract class LegacyGlideModule extends ModuleBase implements RegistryComponent {
}

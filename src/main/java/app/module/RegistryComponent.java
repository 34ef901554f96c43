/*
 * Deprecated contract with a single parameterless hook, registerComponents.
 */
package app.module;

@Deprecated
public interface RegistryComponent {
    void registerComponents();
}

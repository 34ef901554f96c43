/*
 * Deprecated lifecycle contract with a single parameterless hook, applyOptions.
 */
package app.module;

@Deprecated
public interface ModuleLifecycle {

    void applyOptions();
}

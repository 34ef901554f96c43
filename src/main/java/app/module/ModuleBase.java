/*
 * Abstract base that leaves applyOptions for subclasses to implement.
 */
package app.module;

public abstract class ModuleBase implements ModuleLifecycle {
}

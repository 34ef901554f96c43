/*
 * Wraps a Koin bean definition in a single-instance factory, indexes that factory in the given
 * module under its primary type, and returns the factory.
 */
package app.di5;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;

/**
 * Registers a module's single definitions.
 */
public final class BundlePlayerRestorer {

    public static SingleInstanceFactory attach(BeanDefinition definition, Module registry) {
        SingleInstanceFactory provider = new SingleInstanceFactory<>(definition);
        registry.indexPrimaryType(provider);
        return provider;
    }
}

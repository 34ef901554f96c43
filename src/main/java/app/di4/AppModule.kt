@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di4

import android.app.Application
import android.content.Context
import app.di5.BundlePlayerRestorer
import com.misavia.learning.MainApplication
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.indexKey
import org.koin.core.module.Module
import org.koin.core.registry.ScopeRegistry

class AppModule(private val application: MainApplication): Function1<Module, Unit> {
    override fun invoke(module: Module) {
        val definition = ApplicationProvider(application)
        val rootScopeQualifier = ScopeRegistry.rootScopeQualifier
        val factory = BeanDefinition(
            rootScopeQualifier,
            Application::class,
            null,
            definition,
            Kind.Singleton
        )
        val instanceFactory = BundlePlayerRestorer.attach(factory, module)
        // The instance factory goes into the eager instances only when the module is created at
        // start. The Context mapping below is stored either way.
        if (module._createdAtStart) {
            module.eagerInstances.add(instanceFactory)
        }
        // Also register the same definition under Context
        val contextClass = Context::class
        // Context is appended to the secondary types before the mapping key is built.
        factory.secondaryTypes = factory.secondaryTypes + contextClass
        val mapping = indexKey(contextClass, factory.qualifier, factory.scopeQualifier)
        // Both keys point to the same instanceFactory object.
        module.saveMapping(mapping, instanceFactory)
    }
}

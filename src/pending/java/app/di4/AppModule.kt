package app.di4

import android.app.Application
import android.content.Context
import com.misavia.learning.MainApplication

class AppModule(private val application: MainApplication): Function1<r90.a_2, Unit> {
    override fun invoke(module: r90.a_2) {
        val definition = ApplicationProvider(application)
        val rootScopeQualifier = u90.b_2.c
        val factory = o90.a_2(
            rootScopeQualifier,
            Application::class,
            null,
            definition,
            o90.c_2.Singleton
        )
        val instanceFactory = ja.a_2.a(factory, module)
        // The instance factory goes into module.c only when module.a is set. The Context mapping
        // below is stored either way.
        if (module.a) {
            module.c.add(instanceFactory)
        }
        // Also register the same definition under Context
        val contextClass = Context::class
        // Context is appended to factory.f before the mapping key is built.
        factory.f = d10.y_2.n0(contextClass, factory.f)
        val mapping = androidx.activity.r.j(contextClass, factory.c, factory.a_5)
        // Both keys point to the same instanceFactory object.
        module.d.put(mapping, instanceFactory)
    }
}

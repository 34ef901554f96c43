/*
 * Creates a CheckableThumbsHolder from the scope's ExportWorker and the CoroutineDispatcher bound
 * under the name "ioDispatcher"; without that qualifier the lookup would resolve the unqualified
 * dispatcher binding instead.
 */
package app.di.editor

import kotlinx.coroutines.CoroutineDispatcher

import org.koin.core.qualifier.named

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.pip.CheckableThumbsHolder
import gallery.ExportWorker

object ExportWorkerFactory : (Scope, ParametersHolder) -> CheckableThumbsHolder {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): CheckableThumbsHolder {
        return CheckableThumbsHolder(
            scope.get<ExportWorker>(),
            scope.get<CoroutineDispatcher>(named("ioDispatcher")),
        )
    }
}

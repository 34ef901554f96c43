package app.di.editor

import app.pip.CheckableThumbsHolder
import worker.ExportWorker

object ExportWorkerFactory : (v90.b_2, s90.a_2) -> CheckableThumbsHolder {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): CheckableThumbsHolder {
        // The second argument is looked up under the "ioDispatcher" qualifier, not by type alone.
        return CheckableThumbsHolder(
            scope.a(null, ExportWorker::class, null) as ExportWorker,
            scope.a(null, i40.c0_2::class, dt.a_2.n("ioDispatcher")) as i40.c0_2,
        )
    }
}

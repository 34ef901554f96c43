/*
 * Checks that SessionViewModel's mediator gives a new observer Idle first and then passes on each
 * state set on the LiveData of the export controller it was built with.
 */
package session3

import androidx.lifecycle.MutableLiveData
import app.export.ExportState
import app.export.ExportTaskParams
import app.export.ExportViewController
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionViewModelTest {

    @Test
    fun anObserverSeesIdleAndThenTheControllersState() {
        val controllerState = MutableLiveData<ExportState>()
        // A controller whose only working member is getState; every other call does nothing.
        val controller = object : ExportViewController {
            override fun start() {}
            override fun getState() = controllerState
            override fun cancel() {}
            override fun setListener(input: ExportTaskParams) {}
            override fun release() {}
        }
        val viewModel = SessionViewModel(controller)
        val seen = mutableListOf<ExportState>()
        viewModel.mediator.observeForever { seen += it }

        controllerState.value = ExportState.Stopped()

        // ExportState.Stopped() is compared by equality with a fresh instance, so both the order
        // and the values have to match.
        assertEquals(listOf(ExportState.Idle, ExportState.Stopped()), seen)
    }
}

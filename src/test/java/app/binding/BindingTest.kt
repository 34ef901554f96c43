/*
 * Inflates the dialog_header layout under the app theme and removes its doneView.
 * DialogHeaderBinding.bind must then fail with a NullPointerException whose message gives the
 * view's full resource name, package and type included, rather than its numeric ID.
 */
package app.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import com.misavia.learning.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingTest {

    /**
     * The theme wrapper lets the layout's theme attributes resolve during inflation.
     */
    private val inflater = LayoutInflater.from(
        ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))

    @Test
    fun aMissingViewIsNamedByItsResourceName() {
        val header = inflater.inflate(R.layout.dialog_header, null) as ViewGroup
        header.removeView(header.findViewById(R.id.doneView))
        val error = runCatching { DialogHeaderBinding.bind(header) }.exceptionOrNull()
        assertTrue(error is NullPointerException)
        assertEquals("Missing required view with ID: com.misavia.learning:id/doneView", error!!.message)
    }
}

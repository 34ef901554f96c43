/*
 * Covers the picker contracts used when no real media picker is available. The gallery fallback
 * shows a toast, starts with empty content and delivers an empty list on a result. The fragment
 * picker also starts with empty content. The null picker starts with no result and never calls
 * back.
 */
package app.ui2

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PickerContractsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun withoutTheGalleryModuleTheUserIsToldAndNoMediaComesBack() {
        val contract: PickerContract<List<Uri>, FragmentActivity> = GalleryUnavailableContract()
        assertEquals(PickerContract.PickResult.Content<List<Uri>>(emptyList()), contract.start(context, null))
        assertEquals("Cannot open Gallery screen", ShadowToast.getTextOfLatestToast())

        var delivered: List<Uri>? = null
        // Even a null request and an empty intent yield the empty list here, so the callback fires
        // with nothing picked.
        contract.handleResult(null, Intent()) { delivered = it }
        assertEquals(emptyList<Uri>(), delivered)
    }

    @Test
    fun theFragmentPickerDeliversNoMediaAndTheNullPickerNothingAtAll() {
        assertEquals(PickerContract.PickResult.Content<List<Uri>>(emptyList()), FragmentMediaPicker().start(context, null))
        val nullPicker = NullPickerContract()
        assertNull(nullPicker.start(context, null))
        var called = false
        nullPicker.handleResult(null, Intent()) { called = true }
        assertEquals(false, called)
    }
}

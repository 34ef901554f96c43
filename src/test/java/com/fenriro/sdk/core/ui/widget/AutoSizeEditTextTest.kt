package com.fenriro.sdk.core.ui.widget

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AutoSizeEditTextTest {

    @Test
    fun eachEditKeepsTheTextBeforeItUnlessTheEditIsTheViewsOwnReset() {
        val editText = AutoSizeEditText(RuntimeEnvironment.getApplication(), null)

        editText.setText("first")
        editText.setText("second")
        assertEquals("first", editText.originalText)

        // The view sets the flag before putting back text that overflowed; that one edit is not
        // remembered, and the next one is again.
        editText.ignoreTextChange = true
        editText.setText("first")
        assertEquals("first", editText.originalText)
        assertFalse(editText.ignoreTextChange)
        editText.setText("third")
        editText.setText("fourth")
        assertEquals("third", editText.originalText)
    }
}

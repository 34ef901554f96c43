/*
 * Forwards the zero-based position of each newly selected tab to the record-mode listener;
 * unselect and reselect events are ignored.
 */
package app.core.ext

import com.google.android.material.tabs.TabLayout
import app.camera.ui.RecordModeSelectedListener

internal class TabSelectedAdapter(private val listener: RecordModeSelectedListener) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) = listener(tab.position)
    override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
    override fun onTabReselected(tab: TabLayout.Tab) = Unit
}

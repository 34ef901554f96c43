/*
 * Runs one of three jobs chosen by type: 0 hands a ZipInputStream to StreamUtils.process, 1 passes
 * the text of an AttachStateHost's input view to its callback, and any other value spreads free
 * space over a g_2 adapter's items. The object must match the type or the cast throws
 * ClassCastException.
 */
package tasks2

import app.core.ext.AttachStateHost
import java.util.zip.ZipInputStream
import ly.img.android.pesdk.ui.adapter.g_2
import ly.img.android.pesdk.ui.panels.item.e0_2
import streams.StreamUtils

class DispatchRunnable(private val obj: Any, private val type: Int) : Runnable {

    override fun run() {
        when (type) {
            0 -> StreamUtils.process(obj as ZipInputStream)
            1 -> {
                val attachStateHost = obj as AttachStateHost
                val text = attachStateHost.inputView.text.toString()
                attachStateHost.callback.invoke(text)
            }
            else -> {
                val itemAdapter = obj as g_2
                val list: List<*>? = itemAdapter.e.a
                if (list != null) {
                    // Sums g over e0_2 entries only; other list items neither add to it nor get
                    // updated. Weights 1 and 2 give 3.
                    var totalWeight = 0
                    for (item in list) {
                        if (item is e0_2) {
                            totalWeight += item.g
                        }
                    }
                    // Uses l's height when g is true, width otherwise, minus each child's measured
                    // size on that axis; height 500 with children 120 and 80 leaves 300, and
                    // overflow is clamped to 0 below.
                    var space = if (itemAdapter.g) {
                        itemAdapter.l.height
                    } else {
                        itemAdapter.l.width
                    }
                    var i = 0
                    while (i < itemAdapter.l.childCount) {
                        val child = itemAdapter.l.getChildAt(i)
                        if (child != null) {
                            space -= if (itemAdapter.g) {
                                child.measuredHeight
                            } else {
                                child.measuredWidth
                            }
                        }
                        i += 1
                    }
                    val freeSpace = Math.max(space, 0)
                    i = 0
                    while (i < list.size) {
                        val item = list[i]
                        if (item is e0_2) {
                            // Every e0_2 item gets the same free space in i and total in h before
                            // k is called with it, such as 300 and 3.
                            item.i = freeSpace
                            item.h = totalWeight
                            itemAdapter.k(item)
                        }
                        i += 1
                    }
                }
            }
        }
    }
}

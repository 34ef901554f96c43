package app.core.ext

import java.util.Stack
import android.util.Log
import logging.LoggerHolder

/**
 * Items are pushed in list order, so the last list element ends up on top of the stack.
 */
fun <T> List<T>.toStack(): Stack<T> = Stack<T>().also {
    it.addAll(this)
}

fun <T> MutableCollection<T>.replaceContents(newCollection: Collection<T>) {
    clear()
    addAll(newCollection)
}

/**
 * This is a convenience method to sort the list products according to a name
 * of the exact given order and sort all products with other names with an
 * unknown order.
 *
 * @param order If something should be on top of the other objects it should be
 * added to the "order" parameter ahead of other names
 * @param selector Attribute value to sort the object by
 */
fun <T : Any> Iterable<T>.sortWithOrder(
    order: List<String>,
    selector: (T) -> String?
): List<T> {
    // With no order given this is a plain sort by selector, and items with equal selector values
    // are all kept.
    if (order.isEmpty()) {
        return this.sortedWith { first, second ->
            compareValues(selector(first), selector(second))
        }
    }
    val orderedObjects = mutableListOf<T>()
    for (item in order) {
        // Names match case-sensitively, and only the first item with that name is pulled to the
        // top.
        var index = this.indexOfFirst { item.equals(selector(it), ignoreCase = false) }
        if (index != -1) {
            orderedObjects.add(this.elementAt(index))
        } else {
            Log.d("SortWithOrder", "There is no $item in $this")
            LoggerHolder.logger?.log("SortWithOrder", "There is no $item in $this")
        }
    }
    // Every item is appended again in sorted order. distinctBy keeps the first occurrence, so the
    // ordered items stay on top. Items sharing a selector value, including null, collapse to one.
    // Example: order [b, a] over a, c, b gives b, a, c.
    orderedObjects.addAll(this.sortedWith { first, second ->
        compareValues(selector(first), selector(second))
    })
    return orderedObjects.distinctBy { selector(it) }
}

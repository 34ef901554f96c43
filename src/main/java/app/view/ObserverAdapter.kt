/*
 * Lets a lambda act as a LiveData Observer of any value.
 */
package app.view

import androidx.lifecycle.Observer

class ObserverAdapter(
    private val observer: (Any?) -> Unit
) : Observer<Any?> {
    override fun onChanged(o: Any?) = observer(o)
}

package app.editor.interaction

import androidx.lifecycle.ViewModel
import app.editor2.InterestData
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The interest sticker's suggestions: the interests that hold the text typed in the sticker, for
 * the list under it.
 */
class InterestViewModel(private val interests: List<InterestData>) : ViewModel() {

    /** The search of the last query; the screen cancels it when a new query comes. */
    var searchJob: Job? = null

    val filtered = MutableStateFlow(emptyArray<InterestData>())

    fun loadInterests(query: String) {
        filtered.value = interests.filter { it.interest.contains(query, ignoreCase = true) }.toTypedArray()
    }
}

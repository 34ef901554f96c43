/*
 * Returns the category nodes below a given node, filtered by k_2.c on each title with key. The
 * category tree is loaded on the first call and kept in categoriesTree.
 */
package app.tallarel

import app.audio.TrackCategory
import app.garnerex.state.DataResult
import app.category.CategoryTree
import com.fenriro.sdk.playback.internal.avplayer.audio.k_2

internal suspend fun TallarelTrackLoader.loadCategories(
    from: TrackCategory?,
    key: String
): DataResult<List<TrackCategory>> {
    // categoriesTree is lateinit and is loaded on the first request
    if (runCatching { categoriesTree }.isFailure) {
        // On an error nothing is stored, so the next call tries the load again.
        when (val result = safeApiCall { loadCategoriesInternal() }) {
            is DataResult.Error -> return result
            is DataResult.Data -> categoriesTree = result.data
        }
    }

    val nodes = if (from == null) {
        // With no starting node, the result is the root's grandchildren, which is the second level
        // of the tree.
        categoriesTree.root.children.flatMap { it.children }
    } else {
        // A node that is not in the tree gives an empty list rather than an error.
        CategoryTree.findByValue(categoriesTree.root, from)?.children.orEmpty()
    }

    val data = nodes
        .map { it.value }
        .filter { k_2.c(it.title, key) }

    return DataResult.Data(data)
}

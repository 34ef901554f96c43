/*
 * Restarts a sticker search: empties the list, hides errors, loads the query from offset zero.
 */
package app.editor.stickers

internal class SearchQueryHandler(val fragment: StickersFragment) : (String) -> Unit {

    override fun invoke(query: String) {
        fragment.adapter.submitList(emptyList())
        fragment.hideErrorViews()
        fragment.viewModel.loadStickers(0, query)
    }
}

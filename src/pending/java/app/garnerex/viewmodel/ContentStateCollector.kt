/*
 * Collects search queries and reloads data for whatever content the view model currently shows.
 * The Root content reloads its categories, and Category content reloads its tracks, both from the
 * category repository. AllTracks reloads from the library repository. A null query is passed on as
 * an empty string.
 */
package app.garnerex.viewmodel

import android.util.Log
import app.garnerex.state.ContentData
import flow.FlowCollector
import logging.LoggerHolder

internal class ContentStateCollector(private val viewModel: GarneRexViewModel) : FlowCollector<String?> {

  override suspend fun emit(query: String?) {
    val viewModel1 = viewModel
    val content = viewModel1.stateLive.value?.content

    if (content is ContentData.Root) {
      viewModel1.loadCategories(content.categories, query.orEmpty(), viewModel1.categoryRepository)
    } else if (content is ContentData.Category) {
      viewModel1.loadTracks(query.orEmpty(), content.category, viewModel1.categoryRepository)
    } else if (content is ContentData.AllTracks) {
      viewModel1.loadTracks(query.orEmpty(), repository = viewModel1.libraryRepository)
    } else if (content == null) {
      Log.w("AudioBrowserV1", "Unhandled state - No content data!", null)
      LoggerHolder.logger?.log("AudioBrowserV1", "Unhandled state - No content data!")
    }
  }
}

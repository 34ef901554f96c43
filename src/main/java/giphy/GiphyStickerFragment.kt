/*
 * Shows a grid of Giphy stickers that switches between trending results while the search box is
 * blank and search results once text is typed. Each text change cancels the previous loading job
 * and starts a new Pager whose PagingData is submitted to the shared adapter, with searches
 * delayed half a second. The typed query is saved as the label in the activity's GiphySettings
 * state, and that label is written back into the search box at the end of onViewCreated. A
 * separate collector turns the adapter's load states into the empty and error views, and the retry
 * button asks the adapter to reload.
 */
package giphy

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.misavia.learning.R
import fragments.BaseFragment
import giphyapi.retrofitApiService
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.giphy.model.state.GiphySettings

class GiphyStickerFragment : BaseFragment() {

  /**
   * Clearing the stored label means the next view creation restores an empty box and so shows
   * trending stickers.
   */
  override fun onReset() {
    setQuery("")
  }

  /**
   * A null query is stored as an empty label, which onViewCreated later writes back into the
   * search box.
   */
  private fun setQuery(query: String?) {
    StateHandler.findInViewContext(requireActivity()).getStateModel(GiphySettings::class).apply {
      label = query.orEmpty()
    }
  }

  /**
   * Assigned in onViewCreated before the watcher or load-state collector can touch it.
   */
  private lateinit var adapter: GiphyStickerAdapter

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.imgly_fragment_giphy_stickers, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val list = view.findViewById<RecyclerView>(R.id.list)!!
    val errorView = view.findViewById<LinearLayout>(R.id.errorView)!!
    val retry = view.findViewById<Button>(R.id.retry)!!
    val emptyView = view.findViewById<LinearLayout>(R.id.emptyView)!!
    val emptyText = view.findViewById<TextView>(R.id.emptyText)!!

    // If no StateHandler is found, settings stays null and the defaults below apply: an empty key,
    // a cell ratio of 1 and 5 columns.
    val settings = try {
      StateHandler.findInViewContext(requireActivity())
    } catch (e: StateHandler.StateHandlerNotFoundException) {
      null
    }?.getStateModel(GiphySettings::class.java)
    val apiKey = settings?.apiKey ?: ""
    val locale = settings?.language
    val rating = settings?.rating

    adapter = GiphyStickerAdapter(
      listener,
      settings?.internalGridCellRatio ?: 1f
    )
    val columnCount: Int = settings?.internalGridColumnCount ?: 5

    list.layoutManager = GridLayoutManager(context, columnCount)
    list.adapter = adapter

    // Returning here happens before the text watcher is attached, so with no key the grid stays
    // empty and nothing is ever loaded.
    if (apiKey.isEmpty()) {
      Toast.makeText(context, resources.getString(R.string.valid_giphy_key_error), Toast.LENGTH_LONG).show()
      return
    }

    val searchBox = view.findViewById<EditText>(R.id.search)!!

    // Shared by every watcher call, so each text change can cancel the load started by the
    // previous one.
    var searchJob: Job? = null

    searchBox.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        if (s.toString().trim().isEmpty()) {
          searchJob?.cancel() // reset the job
          searchJob = viewLifecycleOwner.lifecycleScope.launch {
            loadTrendingStickers(apiKey, locale, rating)
          }
          setQuery("")
        } else {
          searchJob?.cancel() // reset the job
          val query = s.toString()
          setQuery(query)
          searchJob = viewLifecycleOwner.lifecycleScope.launch {
            // Acts as a debounce: a keystroke within 500 ms cancels this job while it is still
            // waiting, before any request is made.
            delay(500L) // delay for 0.5 seconds
            Pager(
              config = PagingConfig(pageSize = 20),
              pagingSourceFactory = {
                SearchPagingSource(
                  retrofitApiService,
                  query,
                  apiKey,
                  locale,
                  rating
                )
              }
            ).flow.collectLatest { pagingData ->
              adapter.submitData(pagingData)
            }
          }
        }
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }
    })

    viewLifecycleOwner.lifecycleScope.launch {
      // The empty view shows only when appending has finished at the end of the data and the
      // adapter holds no items. Errors are shown only for refresh failures.
      adapter.loadStateFlow.collectLatest { loadState ->
        emptyView.isVisible = loadState.append is LoadState.NotLoading
          && (loadState.append as LoadState.NotLoading).endOfPaginationReached
          && adapter.itemCount < 1
        emptyText.text =
          resources.getString(R.string.no_result, searchBox.text.toString())
        errorView.isVisible = loadState.refresh is LoadState.Error
      }
    }

    // The adapter re-runs the last failed load.
    retry.setOnClickListener { adapter.retry() }

    // The watcher is already attached, so writing the saved label here starts the first trending
    // or search load.
    searchBox.setText(
      StateHandler.findInViewContext(requireActivity())
        .getStateModel(GiphySettings::class)
        .label
    )
  }

  // Shows the trending stickers while the search box is empty.
  private suspend fun loadTrendingStickers(apiKey: String, locale: String?, rating: String?) {
    Pager(
      config = PagingConfig(pageSize = 20),
      pagingSourceFactory = {
        TrendingPagingSource(
          retrofitApiService,
          apiKey,
          locale,
          rating
        )
      }
    ).flow.collectLatest { pagingData ->
      adapter.submitData(pagingData)
    }
  }
}

/*
 * Links trending-feed loading to the sticker grid. A factory builds a TrendingPagingSource from
 * the shared Retrofit service and the caller's apiKey, rating and locale. That factory is wrapped
 * and given to a pager. Each paging data that reaches the final lambda goes to the fragment
 * adapter's differ. As a suspend operator, callers invoke it as GetTrendingFeedCoroutine(...) from
 * a coroutine.
 */
package giphy

import b0.c0_2
import f70.ApiServiceHolder
import app.paging.internal.a2_2
import app.paging.internal.b1_2
import app.paging.internal.j2_2
import app.paging.internal.x1_2
import app.paging.internal.y1_2
import app.paging.internal.z2_2

object GetTrendingFeedCoroutine {
    suspend operator fun invoke(
        apiKey: String,
        rating: String,
        locale: String,
        fragment: GiphyStickerFragment
    ) {
        val config = a2_2(20)
        // A lambda yields a fresh source per call, which Paging needs because an invalidated
        // PagingSource cannot be reused.
        val sourceFactory: () -> TrendingPagingSource = {
            TrendingPagingSource(
                ApiServiceHolder.retrofitApiService,
                apiKey, rating, locale
            )
        }
        // wrap the factory in the form the page fetcher expects
        val pagingSourceFactory =
            if (sourceFactory is z2_2) x1_2(sourceFactory) else y1_2(sourceFactory, null)
        val pager = b1_2(
            pagingSourceFactory,
            null,
            config,
        )
        // The lambda reads fragment.adapter on every emission, not once up front.
        c0_2.i(pager.f) { pagingData ->
            // hand each new paging data to the adapter's differ
            val differ = fragment.adapter.e
            differ.h.incrementAndGet()
            val differBase = differ.g
            differBase.h.a(0, j2_2(differBase, pagingData, null))
        }
    }
}

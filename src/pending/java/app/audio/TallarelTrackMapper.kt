package app.audio

import android.content.Context
import android.net.Uri
import app.garnerex.state.DataResult
import com.fenriro.sdk.garnerex.data.TrackLoadingException
import com.fenriro.sdk.garnerex.tallarel.ApiException
import com.fenriro.sdk.garnerex.tallarel.GetPlayMusicResponse
import tree.CategoryTree

/**
 * Data in `a` becomes a category tree. Otherwise an error in `b` is mapped to a failure. If both
 * are null, the result is TrackLoadingException.Unknown.
 */
class TallarelTrackMapper(
    private val errorMapper: TrackLoadingErrorMapper,
    private val context: Context,
) : FlowUseCase<GetPlayMusicResponse, DataResult<CategoryTree<TrackCategory>>> {

    // Builds a tree of categories -> groups -> channels under an unnamed root node
    override fun execute(params: GetPlayMusicResponse): DataResult<CategoryTree<TrackCategory>> =
        if (params.a != null) {
            val data = params.a!!
            // A placeholder root with id 0 and an empty title. It is the parent of every genre
            // category but is never shown as a category itself.
            val root = TrackCategory(0, "", TrackCategoryType.GENRE, Uri.EMPTY, null)

            val rootNode = CategoryTree.CategoryNode(root)

            // Each genre and mood gets a random icon on every call, so icons can differ between
            // executions for the same response.
            data.a.forEach { category ->
                val genreCategory = TrackCategory(
                    category.a,
                    category.b,
                    TrackCategoryType.GENRE,
                    CategoryIcons.getRandomIconUri(context),
                    root
                )
                val categoryNode = CategoryTree.CategoryNode(genreCategory)

                category.d.forEach { group ->
                    val moodCategory = TrackCategory(
                        group.b,
                        group.a,
                        TrackCategoryType.MOOD,
                        CategoryIcons.getRandomIconUri(context),
                        genreCategory
                    )
                    val moodNode = CategoryTree.CategoryNode(moodCategory)

                    // Tracks are the leaves at depth three (root, genre, mood, track). They have
                    // no icon and no children.
                    group.c.forEach { channel ->
                        val trackCategory = TrackCategory(
                            channel.a,
                            channel.b,
                            TrackCategoryType.TRACK,
                            Uri.EMPTY,
                            moodCategory
                        )
                        moodNode.children += CategoryTree.CategoryNode(trackCategory)
                    }

                    categoryNode.children += moodNode
                }

                rootNode.children += categoryNode
            }

            DataResult.DataResultData(CategoryTree(rootNode))
        } else if (params.b != null) {
            // Reached only when `a` is null, so a response carrying both `a` and `b` is treated as
            // success.
            DataResult.DataResultFailure(errorMapper.map(ApiException(params.b!!.a, params.b!!.b)))
        } else {
            DataResult.DataResultFailure(TrackLoadingException.Unknown())
        }
}

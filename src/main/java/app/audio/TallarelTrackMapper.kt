package app.audio

import android.content.Context
import android.net.Uri
import app.garnerex.state.DataResult
import com.fenriro.sdk.garnerex.data.TrackLoadingException
import com.fenriro.sdk.garnerex.tallarel.ApiException
import com.fenriro.sdk.garnerex.tallarel.GetPlayMusicResponse
import app.tree.CategoryTree

/**
 * Data in `data` becomes a category tree. Otherwise an error in `error` is mapped to a failure. If both
 * are null, the result is TrackLoadingException.Unknown.
 */
class TallarelTrackMapper(
    private val errorMapper: TrackLoadingErrorMapper,
    private val context: Context,
) : FlowUseCase<GetPlayMusicResponse, CategoryTree<TrackCategory>> {

    // Builds a tree of categories -> groups -> channels under an unnamed root node
    override fun execute(params: GetPlayMusicResponse): DataResult<CategoryTree<TrackCategory>> =
        if (params.data != null) {
            val data = params.data!!
            // A placeholder root with id 0 and an empty title. It is the parent of every genre
            // category but is never shown as a category itself.
            val root = TrackCategory(0, "", TrackCategoryType.GENRE, Uri.EMPTY, null)

            val rootNode = CategoryTree.CategoryNode<TrackCategory>(root)

            // Each genre and mood gets a random icon on every call, so icons can differ between
            // executions for the same response.
            data.categories.forEach { category ->
                val genreCategory = TrackCategory(
                    category.categoryId,
                    category.name,
                    TrackCategoryType.GENRE,
                    CategoryIcons.getRandomIconUri(context),
                    root
                )
                val categoryNode = CategoryTree.CategoryNode<TrackCategory>(genreCategory)

                category.groups.forEach { group ->
                    val moodCategory = TrackCategory(
                        group.groupId,
                        group.name,
                        TrackCategoryType.MOOD,
                        CategoryIcons.getRandomIconUri(context),
                        genreCategory
                    )
                    val moodNode = CategoryTree.CategoryNode<TrackCategory>(moodCategory)

                    // Tracks are the leaves at depth three (root, genre, mood, track). They have
                    // no icon and no children.
                    group.channels.forEach { channel ->
                        val trackCategory = TrackCategory(
                            channel.channelId,
                            channel.name,
                            TrackCategoryType.TRACK,
                            Uri.EMPTY,
                            moodCategory
                        )
                        moodNode.children += CategoryTree.CategoryNode<TrackCategory>(trackCategory)
                    }

                    categoryNode.children += moodNode
                }

                rootNode.children += categoryNode
            }

            DataResult.Data(CategoryTree(rootNode))
        } else if (params.error != null) {
            // Reached only when `data` is null, so a response carrying both `data` and `error` is treated as
            // success.
            DataResult.Failure(errorMapper.map(ApiException(params.error!!.code, params.error!!.text)))
        } else {
            DataResult.Failure(TrackLoadingException.Unknown())
        }
}

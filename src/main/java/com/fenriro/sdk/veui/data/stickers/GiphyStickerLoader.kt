/*
 * Fetches sticker pages and sticker files through the injected StickerService and turns the
 * responses into StickerBundle objects for the StickerRepository contract. Both calls convert the
 * network-unavailable, I/O and HTTP exceptions raised by the service into the matching
 * StickerLoadingException case before any result is built.
 */
package com.fenriro.sdk.veui.data.stickers

import com.fenriro.sdk.core.exception.VideoEditorNetworkUnavailableException
import com.fenriro.sdk.veui.data.StickerLoadingException
import app.editor.StickerRepository
import app.editor2.Sticker
import app.editor2.StickerBundle
import app.editor2.StickerPage
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import retrofit2.HttpException

internal class GiphyStickerLoader(
    private val api: StickerService,
    private val apiKey: String
) : StickerRepository {

    /**
     * Keeps only entries that have both a preview and an original URL, so the list can be shorter
     * than data. Pagination stays null when the response carries none.
     */
    private fun StickerResponse.toStickerPage(): StickerBundle {
        val stickers = data.mapNotNull {
            val url = it.images.preview?.url
            val originalUrl = it.images.original?.url
            if (url != null && originalUrl != null) {
                Sticker(it.id, url, originalUrl, it.title)
            } else {
                null
            }
        }
        return StickerBundle(
            stickers = stickers,
            pagination = pagination?.let { StickerPage(it.offset, it.totalCount, it.returnedCount) }
        )
    }

    override suspend fun loadStickerFile(destinationFile: File, url: String) {
        // The catch clauses are matched top to bottom, so the network-unavailable case is tested
        // before the IOException clause.
        val response  = try {
            api.downloadFile(url)
        } catch (e: VideoEditorNetworkUnavailableException) {
            throw StickerLoadingException.NoDataSourceConnection
        } catch (e: IOException) {
            throw StickerLoadingException.DataSourceUnavailable
        } catch (e: HttpException) {
            throw StickerLoadingException.NotFound
        }

        // Failures while writing the file are reported as DataSourceUnavailable
        runCatching {
            // FileOutputStream overwrites an existing destinationFile. The use block closes the
            // stream even when the copy throws.
            FileOutputStream(destinationFile).use { output ->
                ByteArrayInputStream(response.bytes())
                    .copyTo(output)
            }
        }.onFailure {
            // The original failure is not attached to the thrown exception.
            throw StickerLoadingException.DataSourceUnavailable
        }
    }

    @Throws(
        StickerLoadingException.DataSourceUnavailable::class,
        StickerLoadingException.NoDataSourceConnection::class,
        StickerLoadingException.NotFound::class
    )
    override suspend fun loadStickers(query: String, offset: Int): StickerBundle {
        val response = try {
            // Only a zero-length query lists trending stickers. Whitespace-only text still runs a
            // search. The offset is passed through unchanged in both cases.
            when (query.isEmpty()) {
                true -> api.trending(offset, apiKey)
                false -> api.search(query, offset, apiKey)
            }
        } catch (e: VideoEditorNetworkUnavailableException) {
            throw StickerLoadingException.NoDataSourceConnection
        } catch (e: IOException) {
            throw StickerLoadingException.DataSourceUnavailable
        } catch (e: HttpException) {
            throw StickerLoadingException.NotFound
        }
        // Conversion happens outside the try, so mapping errors are not turned into
        // StickerLoadingException.
        return response.toStickerPage()
    }
}

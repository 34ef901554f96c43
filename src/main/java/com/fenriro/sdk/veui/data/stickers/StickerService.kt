/*
 * Declares Retrofit calls for the trending and search sticker pages, plus a raw download from a
 * given URL.
 */
package com.fenriro.sdk.veui.data.stickers

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

internal interface StickerService {

    @GET("stickers/trending")
    suspend fun trending(
        @Query("offset") offset: Int,
        @Query("rating") rating: String,
        @Query("limit") limit: Int = 50,
    ): StickerResponse

    @GET("stickers/search")
    suspend fun search(
        @Query("q") query: String,
        @Query("offset") offset: Int,
        @Query("rating") rating: String,
        @Query("limit") limit: Int = 50,
    ): StickerResponse

    @GET
    suspend fun downloadFile(
        @Url fileUrl: String
    ): ResponseBody
}

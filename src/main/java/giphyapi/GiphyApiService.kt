package giphyapi

import com.google.gson.annotations.SerializedName
import ly.img.android.pesdk.giphy.data.Data
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * GIPHY's sticker search and trending lists, a page at a time.
 */
interface GiphyApiService {
  @GET("v1/stickers/search")
  suspend fun search(
    @Query("offset") offset: Int,
    @Query("limit") limit: Int,
    @Query("lang") lang: String?,
    @Query("rating") rating: String?,
    @Query("api_key") apiKey: String,
    @Query("q") q: String
  ): GiphyResponse

  @GET("v1/stickers/trending")
  suspend fun trending(
    @Query("offset") offset: Int,
    @Query("limit") limit: Int,
    @Query("lang") lang: String?,
    @Query("rating") rating: String?,
    @Query("api_key") apiKey: String
  ): GiphyResponse
}

/**
 * One page of stickers as GIPHY sends it.
 */
class GiphyResponse(@SerializedName(value = "data") val data: List<Data>)

/**
 * The service the sticker tab asks: GIPHY, or the server that the giphy.api.url setting names.
 */
val retrofitApiService: GiphyApiService by lazy {
  Retrofit.Builder()
    .baseUrl(System.getProperty("giphy.api.url", "https://api.giphy.com/"))
    .addConverterFactory(GsonConverterFactory.create())
    .build()
    .create(GiphyApiService::class.java)
}

package app.download

import app.archive.ZipUnpacker
import com.fenriro.sdk.arcloud.data.source.EffectsServerException
import com.fenriro.sdk.arcloud.data.source.MaskNotFoundException
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult
import com.fenriro.sdk.arcloud.data.source.model.RemoteEffect
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import java.io.File
import java.io.InputStream

/**
 * The AR cloud: its effect list, read from [cloudUrl], and each effect's archive, downloaded into
 * [effectsDir] and unpacked there.
 */
class LocalEffectsSource(
    private val effectsApi: EffectsApi,
    private val cloudUrl: Lazy<String>,
    val effectsDir: File,
    val previewsDir: File
) {
    val dispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * One effect per archive the cloud lists, named after the archive ("masks/Snow.zip" gives
     * "Snow"); its uri is the archive's URL until the effect is downloaded.
     */
    suspend fun loadEffects(): EffectsLoadingResult<List<ArEffect>> = try {
        val response = effectsApi.getEffects(cloudUrl.value.toHttpUrl())
        val body = response.body()
        if (response.isSuccessful && body != null) {
            EffectsLoadingResult.Success(body.effects.map { it.toArEffect() })
        } else {
            EffectsLoadingResult.Error(EffectsServerException(response.code()))
        }
    } catch (e: Exception) {
        EffectsLoadingResult.Error(e)
    }

    /**
     * Downloads the archive at [uri] into effectsDir, unpacks it beside itself and gives the
     * effect's folder. The archive holds a folder named like itself.
     */
    suspend fun getParentDir(uri: String): EffectsLoadingResult<String> = try {
        val response = effectsApi.downloadEffect(uri)
        val body = response.body()
        if (response.isSuccessful && body != null) {
            val archive = File(effectsDir, uri.toHttpUrl().pathSegments.last())
            saveToFile(body.byteStream(), archive)
            val folder = ZipUnpacker.unzip(archive)
            archive.delete()
            EffectsLoadingResult.Success(folder.path)
        } else {
            EffectsLoadingResult.Error(MaskNotFoundException(response.code()))
        }
    } catch (e: Exception) {
        EffectsLoadingResult.Error(e)
    }

    private suspend fun saveToFile(input: InputStream, target: File): Long = withContext(dispatcher) {
        input.use { source -> target.outputStream().use { source.copyTo(it) } }
    }

    private fun RemoteEffect.toArEffect(): ArEffect {
        val name = url.toHttpUrl().pathSegments.last().substringBeforeLast('.')
        return ArEffect(name.hashCode(), name, url, preview, eTag, false, 1001, arType.orEmpty())
    }
}

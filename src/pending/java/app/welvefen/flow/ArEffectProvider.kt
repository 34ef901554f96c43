/*
 * Maps AR effect descriptions to effect objects and keeps the most recently created one, so that
 * it can be released before the next is made. isSupported rejects only the effect named
 * Background, and only when the licence lacks background separation or when the model folder under
 * backgroundDirPath is missing or empty. toEffectItem picks the effect type from the last segment
 * of the effect's path: a scanner effect with sound forced on, the background provider, or a basic
 * effect.
 */
package app.welvefen.flow

import android.content.Context
import android.util.Log
import app.analytics.sender.SdkLicense
import app.background.ArEffectMapper
import app.background.BackgroundEffectProvider
import app.background.BasicEffect
import app.background.EffectBase
import app.background.ScanEffect
import app.background.ThumbnailLoader
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.effects.ArEffectInfo
import com.fenriro.sdk.core.media.ReleasableObject
import java.io.File

class ArEffectProvider(
    private val context: Context,
    private val backgroundDirPath: String,
    private val backgroundSource: ThumbnailLoader
) : ArEffectMapper {

    /**
     * Holds only the latest effect from toEffectItem; release frees it when it implements
     * ReleasableObject.
     */
    private var currentEffect: EffectBase? = null

    override fun release() {
        (currentEffect as? ReleasableObject)?.release()
        currentEffect = null
    }

    override fun isSupported(effect: ArEffect): Boolean {
        var isSupported = true

        if (effect.name == "Background") {
            val alphaEffectDir = File(backgroundDirPath, "Background")
            isSupported = if (!SdkLicense.getLicenseInfo().isBackgroundSeparationSupported) {
                Log.w(
                    "GreenScreenDialog",
                    "!!! GREEN SCREEN FEATURE IS NOT AVAILABLE: background separation is not supported"
                )
                false
            } else if (alphaEffectDir.exists() && alphaEffectDir.listFiles()?.isNotEmpty() == true) {
                true
            } else {
                Log.w(
                    "GreenScreenDialog",
                    "!!! GREEN SCREEN FEATURE IS NOT AVAILABLE: effect is not found"
                )
                false
            }
        }

        return isSupported
    }

    override fun toEffectItem(arEffectInfo: ArEffectInfo): EffectBase {
        // Frees the previous effect first, so this provider retains at most one created effect.
        release()

        var zipPath = arEffectInfo.path

        // Drops one trailing slash so that substringAfterLast yields the folder name; for example,
        // a/b/Background/ becomes a/b/Background.
        if (zipPath.last().toString() == "/") {
            zipPath = zipPath.substring(0, zipPath.length - 1)
        }

        val effect = when {
            zipPath.substringAfterLast("/") == "XYScanner" -> {
                ScanEffect(
                    arEffectInfo.copy(
                        hasSound = true
                    )
                )
            }

            zipPath.substringAfterLast("/") == "Background" -> {
                BackgroundEffectProvider(
                    context = context,
                    arEffectInfo = arEffectInfo,
                    modelsDir = backgroundDirPath,
                    backgroundSource = backgroundSource
                )
            }

            else -> {
                BasicEffect(arEffectInfo = arEffectInfo)
            }
        }

        currentEffect = effect

        return effect
    }
}

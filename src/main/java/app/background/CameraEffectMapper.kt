package app.background

import app.analytics.sender.FenriroLicense
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.effects.ArEffectInfo

/**
 * The camera's plan check and effect kinds: the background mask needs the licence's background
 * separation, the scanner is a ScanEffect and every other effect a BasicEffect. (The flow's
 * ArEffectProvider also builds the background effect, which is out of the build.)
 */
class CameraEffectMapper : ArEffectMapper {

    override fun isSupported(effect: ArEffect): Boolean =
        effect.name != "Background" || FenriroLicense.getLicenseInfo().supportsBgSeparation

    override fun toEffectItem(info: ArEffectInfo): EffectBase =
        if (info.path.trimEnd('/').substringAfterLast("/") == "XYScanner") {
            ScanEffect(info)
        } else {
            BasicEffect(info)
        }

    override fun release() {}
}

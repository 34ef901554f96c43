/*
 * Computes even-sided video sizes from a resolution or a height plus an aspect ratio. When the
 * license info lacks FHD support, resolutions above HD are clamped to HD. calculateSize takes the
 * given size as the short side for ratios between 0.5 and 2. For more extreme ratios or a zero
 * result, it takes the size computed for the provider's ratio, flipped when its isPortrait
 * disagrees with the request.
 */
package app.video.resolution

import android.util.Size
import app.analytics.sender.FenriroLicense
import app.background.AspectRatioProvider
import app.dispatch.ResolutionCalculator
import app.dispatch.Resolutions
import app.dispatch.isPortrait
import com.fenriro.sdk.core.AspectRatio
import kotlin.math.roundToInt

internal class SizeCalculator(private val aspectRatioProvider: AspectRatioProvider) :
    ResolutionCalculator {

    override fun closestResolution(resolution: Resolutions.Resolution): Resolutions.Resolution {
        return if (!FenriroLicense.getLicenseInfo().supportsFHD
            && resolution > Resolutions.Resolution.HD
        ) {
            Resolutions.Resolution.HD
        } else {
            resolution
        }
    }

    override fun sizeFor(resolution: Resolutions.Resolution, aspectRatio: AspectRatio): Size {
        val mayBeClampedResolution = if (!FenriroLicense.getLicenseInfo().supportsFHD
            && resolution > Resolutions.Resolution.HD
        ) {
            Resolutions.Resolution.HD
        } else {
            resolution
        }
        return calculateSize(mayBeClampedResolution.height, aspectRatio)
    }

    /**
     * No license clamp applies here; the height is used as given.
     */
    override fun sizeForHeight(height: Int, aspectRatio: AspectRatio): Size {
        return calculateSize(height, aspectRatio)
    }

    fun calculateSize(minSize: Int, ratio: AspectRatio): Size {
        val minSizeD = minSize.toDouble()
        // A zero aspect is treated as unset, and the provider's ratio replaces it.
        val ratioAspect = ratio.aspect.takeUnless { it == 0.0 } ?: aspectRatioProvider.provide().aspect

        // This is lazy, so the provider is consulted and the recursion runs only for extreme
        // ratios or a zero-sized result. It recurses with the provider's ratio, inverted as
        // 1/aspect when its orientation differs from the request.
        val sizeResult by lazy(LazyThreadSafetyMode.NONE) {
            aspectRatioProvider.provide().let { videoMaxSizeRatio ->
                calculateSize(
                    minSize,
                    if (videoMaxSizeRatio.isPortrait() && ratio.isPortrait() ||
                        !videoMaxSizeRatio.isPortrait() && !ratio.isPortrait()
                    ) {
                        videoMaxSizeRatio
                    } else
                        AspectRatio(1 / videoMaxSizeRatio.aspect)
                )
            }
        }

        // The aspect is width over height. For example, with minSize 720 and aspect 1.778, width
        // is 1280 and height is 720. With aspect 0.5625, width is 720 and height is 1280. For
        // aspect ≤ 0.5 or ≥ 2, the height or width comes from sizeResult.
        val (widthD, heightD) = when {
            ratioAspect <= 0.5 -> (ratioAspect * sizeResult.height.toDouble()) to sizeResult.height.toDouble()
            ratioAspect < 1.0 -> minSizeD to (minSize / ratioAspect)
            ratioAspect >= 2.0 -> sizeResult.width.toDouble() to (sizeResult.width / ratioAspect)
            else -> (ratioAspect * minSizeD) to minSizeD
        }

        val resultWidth = widthD.roundToInt()
        val resultHeight = heightD.roundToInt()
        // Odd values are bumped up by one after rounding, for example 853.3 rounds to 853 and
        // becomes 854.
        return Size(
            // Videos should have even resolution.
            if (resultWidth % 2 == 1) resultWidth + 1 else resultWidth,
            if (resultHeight % 2 == 1) resultHeight + 1 else resultHeight
        ).takeIf { it.width != 0 && it.height != 0 }
            // A zero dimension falls back to the size for the provider's aspect ratio.
            ?: sizeResult
    }
}

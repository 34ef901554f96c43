/*
 * Collects helpers that share no state. calculateInSampleSize turns image metadata and an optional
 * target size into a decode sample size. Three methods copy preinstall campaign and partner values
 * into branch.prefs.installMetadata, from JSON, from a system-property path read on a new thread,
 * or from UTM bundle entries. These writes happen only while PreinstallPrefs holds no value for
 * that key. createLinesArray measures laid-out text lines for React in density-independent units.
 * The rest are unsigned decimal parsers into ParsedInt and ParsedLong, a shadow modifier, and
 * provider overrides; provide and get build a new object on each call.
 */
package com.fenriro.sdk.playback.internal.avplayer.audio

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.text.Layout
import android.text.Spannable
import android.text.TextPaint
import android.text.TextUtils
import androidx.compose.ui.platform.n2_2
import androidx.compose.ui.platform.r2_2
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableArray
import com.facebook.react.views.modal.ReactModalHostManager
import com.google.android.gms.internal.measurement.mc_2
import c10.ParsedInt
import c10.ParsedLong
import fileutil.CoroutineUtils
import hn.ImageFormats
import i1.Logger
import i1.ShadowPainter
import j00.Branch
import j00.BundleTokenType
import j00.PackageNameProvider
import j00.PreinstallPathReader
import j00.PreinstallPrefs
import javax.inject.Provider
import java.util.HashMap
import l1.ColorConstants
import l1.Shape2
import mn.DecodeOptions
import mn.TargetSize
import org.json.JSONException
import org.json.JSONObject
import sn.ImageMetadata
import t2.DrawScope
import ut.CollectionConstants
import ut.ConfigProvider
import v1.ErrorCode

object AudioPlaybackHelper : AudioOutputProvider, Provider<Any>, ConfigProvider {

    @JvmField
    val errorCode = ErrorCode(1008)

    override fun provide(): AudioOutput = AudioTrackOutput()

    override fun getConsulting(): Any {
        val endpoints: List<*> = CollectionConstants.PRODUCTION_ENDPOINTS
        return mc_2.e.zza().zzd()
    }

    override fun get(): Any {
        return ReactModalHostManager()
    }

    @JvmStatic
    fun checkToIndex(toIndex: Int, size: Int) {
        if (toIndex > size) {
            throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
        }
    }

    /**
     * The result comes in three steps. An ideal scale comes from the target size. A first sample
     * size is picked from that scale according to the format. The sample size then grows until the
     * larger image side fits the output dimension. The result is at least 1.
     */
    @JvmStatic
    fun calculateInSampleSize(
        options: DecodeOptions,
        targetSize: TargetSize?,
        metadata: ImageMetadata,
        maxOutputDimension: Int
    ): Int {
        val rotationAngle = metadata.rotationAngle
        // A negative rotation, width or height ends the calculation early with 1.
        if (!(rotationAngle >= 0 && metadata.width >= 0 && metadata.height >= 0)) {
            return 1
        }
        r2_2.b(rotationAngle >= 0 && metadata.width >= 0 && metadata.height >= 0)
        var idealScale = 1f
        // Without a target of positive width and height, or with a zero image side, idealScale
        // stays 1, so the first sample size is 1.
        if (targetSize != null && targetSize.height > 0 && targetSize.width > 0) {
            metadata.parseMetadataIfNeeded()
            if (metadata.width != 0) {
                metadata.parseMetadataIfNeeded()
                if (metadata.height != 0) {
                    // Any options.rotation other than -1 counts as no rotation. Otherwise the
                    // metadata angle must be 0, 90, 180 or 270.
                    val rotation: Int =
                        if (options.rotation != -1) {
                            0
                        } else {
                            metadata.parseMetadataIfNeeded()
                            val angle = metadata.rotationAngle
                            r2_2.b(
                                angle == 0 ||
                                        angle == 90 ||
                                        angle == 180 ||
                                        angle == 270
                            )
                            angle
                        }
                    // A 90 or 270 turn swaps the sides. A 3000x4000 image at 90 degrees is
                    // measured as 4000x3000, so a 1000x1000 target gives max(0.25, 0.333)=0.333.
                    val isRotated = rotation == 90 || rotation == 270
                    metadata.parseMetadataIfNeeded()
                    val rotatedWidth: Int =
                        if (isRotated) metadata.height
                        else metadata.width
                    metadata.parseMetadataIfNeeded()
                    val rotatedHeight: Int =
                        if (isRotated) metadata.width
                        else metadata.height
                    // Scale that makes the image fill the target on both axes.
                    idealScale =
                        Math.max(
                            targetSize.width.toFloat() / rotatedWidth,
                            targetSize.height.toFloat() / rotatedHeight
                        )
                }
            }
        }

        metadata.parseMetadataIfNeeded()
        val format = metadata.imageFormat
        val powerOfTwoFormat = ImageFormats.POWER_OF_TWO_SAMPLED
        var inSampleSize = 1
        // When idealScale is above 0.6666667 neither branch runs and inSampleSize stays 1.
        if (format === powerOfTwoFormat) {
            // This format only samples by powers of two.
            if (!(idealScale > 0.6666667f)) {
                inSampleSize = 2
                // The sample size doubles until the next doubling would fit idealScale. For
                // idealScale 0.3, next 4 gives 0.333 above 0.3, so it moves to 4. Next 8 gives
                // 0.1667, which ends the loop at 4.
                while (true) {
                    val nextSampleSize = inSampleSize * 2
                    val scale = 1.0 / nextSampleSize
                    if (scale * 0.3333333432674408 + scale <= idealScale) {
                        break
                    }
                    inSampleSize = nextSampleSize
                }
            }
        } else if (!(idealScale > 0.6666667f)) {
            // The loop tries successive divisors. For idealScale 0.3, divisor 2 gives 0.667 and 3
            // gives 0.389. Divisor 4 gives 0.278, which stops the loop and yields divisor minus
            // one, 3.
            var divisor = 2
            while (true) {
                val d = divisor.toDouble()
                if (1.0 / (Math.pow(d, 2.0) - d) * 0.3333333432674408 + 1.0 / d <= idealScale) {
                    inSampleSize = divisor - 1
                    break
                }
                divisor++
            }
        }

        metadata.parseMetadataIfNeeded()
        val height = metadata.height
        metadata.parseMetadataIfNeeded()
        val maxDimension = Math.max(height, metadata.width)
        // A target's maxBitmapSize takes the place of the maxOutputDimension argument.
        val outputDimension: Float =
            if (targetSize != null) targetSize.maxBitmapSize.toFloat() else maxOutputDimension.toFloat()
        // Grow the sample size until the decoded image fits the output dimension.
        while (maxDimension / inSampleSize > outputDimension) {
            metadata.parseMetadataIfNeeded()
            if (metadata.imageFormat === powerOfTwoFormat) {
                inSampleSize *= 2
            } else {
                ++inSampleSize
            }
        }
        return inSampleSize
    }

    @JvmStatic
    fun applyPreinstallApps(root: JSONObject, branch: Branch, context: Context) {
        val iter = root.keys()
        while (iter.hasNext()) {
            val key = iter.next()
            try {
                if ("apps" == key && root[key] is JSONObject
                    && root.getJSONObject(key)[PackageNameProvider.getPackageName(context)] != null
                ) {
                    val app =
                        root.getJSONObject(key)
                            .getJSONObject(PackageNameProvider.getPackageName(context))
                    val appsIter = app.keys()
                    while (appsIter.hasNext()) {
                        val appKey = appsIter.next()
                        // continue keeps a campaign or partner value from also going to
                        // setRequestMetadata. When prefs already hold that key, the value falls
                        // through and is sent as request metadata instead.
                        if ("preinstall_campaign" == appKey
                            && TextUtils.isEmpty(
                                PreinstallPrefs.getInstance(context)
                                    .getInstallMetadata("preinstall_campaign")
                            )
                        ) { // preload dedicated field in prefs
                            val value = app[appKey].toString()
                            try {
                                branch.prefs.installMetadata.putOpt("preinstall_campaign", value)
                            } catch (ex: JSONException) {
                                Logger.log(ex.message)
                            }
                            continue
                        }
                        if ("preinstall_partner" == appKey
                            && TextUtils.isEmpty(
                                PreinstallPrefs.getInstance(context)
                                    .getInstallMetadata("preinstall_partner")
                            )
                        ) { // preload dedicated field in prefs
                            val value = app[appKey].toString()
                            try {
                                branch.prefs.installMetadata.putOpt("preinstall_partner", value)
                            } catch (ex: JSONException) {
                                Logger.log(ex.message)
                            }
                            continue
                        }
                        branch.setRequestMetadata(appKey, app[appKey].toString())
                    }
                }
            } catch (ex: JSONException) {
                Logger.log(ex.message)
            }
        }
    }

    @JvmStatic
    fun createLinesArray(
        text: Spannable,
        layout: Layout,
        paint: TextPaint,
        reactContext: ReactContext
    ): WritableArray {
        // Every value put in the map is divided by the display density, so the output is in
        // density-independent units.
        val displayMetrics = reactContext.resources.displayMetrics
        val lines = Arguments.createArray()
        val textSize = 100f
        val textPaint = TextPaint(paint)
        // Measuring at 100 times the text size and dividing back keeps more precision than the
        // integer Rect bounds give at normal size. For example, a 1000px "T" height at scale 100
        // and density 2 gives 5.
        textPaint.textSize = paint.textSize * textSize
        val r = Rect()
        textPaint.getTextBounds("T", 0, 1, r)
        val capHeight = (r.height().toFloat() / textSize / displayMetrics.density).toDouble()
        textPaint.getTextBounds("x", 0, 1, r)
        val xHeight = (r.height().toFloat() / textSize / displayMetrics.density).toDouble()
        for (i in 0 until layout.lineCount) {
            val width: Float
            width =
                if (text.length > 0 && text[layout.getLineEnd(i) - 1] == '\n') {
                    layout.getLineMax(i)
                } else {
                    layout.getLineWidth(i)
                }
            val bounds = Rect()
            layout.getLineBounds(i, bounds)
            // line attributes.
            val data = Arguments.createMap()
            data.putDouble("x", (layout.getLineLeft(i) / displayMetrics.density).toDouble())
            data.putDouble("y", (bounds.top.toFloat() / displayMetrics.density).toDouble())
            data.putDouble("width", (width / displayMetrics.density).toDouble())
            data.putDouble("height", (bounds.height().toFloat() / displayMetrics.density).toDouble())
            data.putDouble(
                "descender",
                (layout.getLineDescent(i) / displayMetrics.density).toDouble()
            )
            data.putDouble(
                "ascender",
                (-layout.getLineAscent(i) / displayMetrics.density).toDouble()
            )
            data.putDouble(
                "baseline",
                (layout.getLineBaseline(i) / displayMetrics.density).toDouble()
            )
            data.putDouble("capHeight", capHeight)
            data.putDouble("xHeight", xHeight)

            // Text in the line
            val lineText = text.subSequence(
                layout.getLineStart(i),
                layout.getLineEnd(i)
            )
            data.putString("text", lineText.toString())
            lines.pushMap(data)
        }
        return lines
    }

    @JvmStatic
    fun loadPreinstallAppsPath(branch: Branch?, context: Context?) {
        if (branch == null) {
            return
        }
        var preinstallUrl: String? = null
        try {
            @SuppressLint("PrivateApi") val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)
            preinstallUrl = get.invoke(null, "io.branch.preinstall.apps.path") as String?
        } catch (ignored: Exception) {
        }
        if (!TextUtils.isEmpty(preinstallUrl)) {
            Thread(PreinstallPathReader(preinstallUrl, branch, context)).start()
        }
    }

    @JvmStatic
    fun applyUtmParams(context: Context, bundle: HashMap<String, String?>) {
        val branch = Branch.getInstance()
        val prefs = PreinstallPrefs.getInstance(context)
        // if already exist preinstall_partner, preinstall_campaign in prefs, skip enrichment, go further
        if (!TextUtils.isEmpty(prefs.getInstallMetadata("preinstall_partner"))
            || !TextUtils.isEmpty(
                prefs.getInstallMetadata("preinstall_campaign")
            )
        ) {
            return
        }
        val campaignTokenType = BundleTokenType.RandomizedBundleToken
        if (!TextUtils.isEmpty(bundle["utm_campaign"])) {
            val campaign = bundle["utm_campaign"]
            try {
                branch.prefs.installMetadata.putOpt("preinstall_campaign", campaign)
            } catch (ex: JSONException) {
                Logger.log(ex.message)
            }
        }
        val partnerTokenType = BundleTokenType.RandomizedBundleToken
        if (!TextUtils.isEmpty(bundle["utm_medium"])) {
            val partner = bundle["utm_medium"]
            try {
                branch.prefs.installMetadata.putOpt("preinstall_partner", partner)
            } catch (ex: JSONException) {
                Logger.log(ex.message)
            }
        }
    }

    @JvmStatic
    fun androidx.compose.ui.e_2.shadow(
        elevation: Float,
        shape: Shape2
    ): androidx.compose.ui.e_2 {
        val shadowColor = ColorConstants.DEFAULT_SHADOW_COLOR
        return if (elevation.compareTo(0f) > 0) {
            n2_2.a(
                this,
                n2_2.a_5,
                androidx.compose.ui.graphics.a_2.a(
                    androidx.compose.ui.e_2.a_2.c,
                    ShadowPainter(elevation, shape, false, shadowColor, shadowColor)
                )
            )
        } else {
            this
        }
    }

    @JvmStatic
    fun String.parseUnsignedInt(): ParsedInt? {
        CoroutineUtils.checkRadix(10)
        val count = length
        if (count == 0) return null

        var result = 0
        val first = this[0]
        var i: Int

        if (first < '0') {
            i = 1
            if (count == 1 || first != '+') return null
        } else {
            i = 0
        }

        // Initial unsigned limit; refined to the radix 10 limit when first exceeded.
        var limit = 119304647

        while (i < count) {
            val digit = Character.digit(this[i], 10)

            if (digit < 0) return null
            // Once result passes 119304647, the limit becomes 429496729; a result past that too
            // would overflow on the next multiply, so it returns null.
            if (java.lang.Integer.compareUnsigned(result, limit) > 0) {
                if (limit != 119304647) return null
                limit = java.lang.Integer.divideUnsigned(-1, 10)
                if (java.lang.Integer.compareUnsigned(result, limit) > 0) return null
            }
            val previous = result * 10
            result = previous + digit
            // This catches a wrap on the last digit. In "4294967296", 4294967290 plus 6 wraps to
            // 0, which is below previous, so it returns null; with a final 5 it does not wrap.
            if (java.lang.Integer.compareUnsigned(result, previous) < 0) return null
            i++
        }

        return ParsedInt(result)
    }

    @JvmStatic
    fun String.parseUnsignedLong(): ParsedLong? {
        CoroutineUtils.checkRadix(10)
        val count = length
        if (count == 0) return null

        val first = this[0]
        var i: Int

        if (first < '0') {
            if (count == 1 || first != '+') return null
            i = 1
        } else {
            i = 0
        }

        val radix = 10L
        var result = 0L
        // Initial unsigned limit; refined to the radix 10 limit when first exceeded.
        var limit = 512409557603043100L

        while (i < count) {
            val digit = Character.digit(this[i], 10)

            if (digit < 0) return null
            if (java.lang.Long.compareUnsigned(result, limit) > 0) {
                if (limit != 512409557603043100L) return null
                limit = java.lang.Long.divideUnsigned(-1L, radix)
                if (java.lang.Long.compareUnsigned(result, limit) > 0) return null
            }
            val previous = result * radix
            result = (digit.toLong() and 0xffffffffL) + previous
            // A wrap to a value below previous means the number went past unsigned 64 bits.
            if (java.lang.Long.compareUnsigned(result, previous) < 0) return null
            i++
        }

        return ParsedLong(result)
    }

    @JvmStatic
    fun DrawScope.fifthAsFloat(
        first: Int,
        second: Int,
        third: Int,
        fourth: Int,
        fifth: Int,
        sixth: Int
    ): Float = fifth.toFloat() - 0
}

/*
 * Maps numeric effect ids to effect classes paired with resource identifiers for visual, speed,
 * equalizer and transition effects, and builds drawables and provider lists from them. The four id
 * maps are merged into allEffects, and the two reverse lookups scan that merged map to turn a
 * class, or a simple class name, back into an id or an identifier. The equalizer, speed and
 * enabled-visual provider builders keep only ids listed in the license info's
 * postProcessingEffects. The full visual and transition builders use their own longer inline key
 * lists and do no license check. The GIF factory needs gifDecoderProvider to be assigned before
 * its first call.
 */
package app.effects2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Size
import app.analytics.sender.FenriroLicense
import app.effects.lut.LutEffectDrawable
import app.effects4.FrameSourceFactory
import app.effects4.StaticBitmapEffectDrawable
import app.effects4.UriEffectDrawable
import app.effects4.BitmapEffectDrawable
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.DurationUnit
import kotlin.properties.Delegates
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.effects.ve.equalizer.BaritoneEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.BaseEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.EchoEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.ElfEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.EqualizerEffectProvider
import com.fenriro.sdk.effects.ve.equalizer.GiantEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.RobotEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.SquirrelEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.VibratoEqualizerEffect
import com.fenriro.sdk.effects.ve.speed.BaseSpeedEffectDrawable
import com.fenriro.sdk.effects.ve.speed.RapidEffect
import com.fenriro.sdk.effects.ve.speed.SlowMotionEffect
import com.fenriro.sdk.effects.ve.speed.SpeedEffectProvider
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProviderImpl
import com.fenriro.sdk.effects.ve.transitions.blink.AutoCutBlinkTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.fade.FadeTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.fadingfromwhite.AutoCutFadingFromWhiteTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.fromDark.AutoCutFromDarkTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.infinityminus.AutoCutInfinityMinusTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.infinityplus.AutoCutInfinityPlusTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.intoDark.AutoCutIntoDarkTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.retractionminus.AutoCutRetractionMinusTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.retractionplus.AutoCutRetractionPlusTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.rotationminus.AutoCutRotationMinusTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.rotationplus.AutoCutRotationPlusTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.scrolldown.ScrollDownTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.scrollleft.ScrollLeftTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.scrollmirroreddown.AutoCutScrollMirroredDownTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.scrollmirroredleft.AutoCutScrollMirroredLeftTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.scrollmirroredright.AutoCutScrollMirroredRightTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.scrollmirroredup.AutoCutScrollMirroredUpTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.scrollright.ScrollRightTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.scrollup.ScrollUpTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.spinright.SpinTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.stretching2.AutoCutStretching2TransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.stretchleft.AutoCutStretchLeftTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.stretchright.AutoCutStretchRightTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.whipdown.WhipDownTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.whipleft.WhipLeftTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.whipright.WhipRightTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.whipup.WhipUpTransitionDrawable
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FxEffectProvider
import com.fenriro.sdk.effects.ve.visual.acid.AcidDrawable
import com.fenriro.sdk.effects.ve.visual.blackwhiteflash.AutoCutBlackWhiteFlashDrawable
import com.fenriro.sdk.effects.ve.visual.cathode.CathodeDrawable
import com.fenriro.sdk.effects.ve.visual.coloring.AutoCutColoringDrawable
import com.fenriro.sdk.effects.ve.visual.electricaldiagram.AutoCutElectricalDiagramDrawable
import com.fenriro.sdk.effects.ve.visual.film.AutoCutFilmDrawable
import com.fenriro.sdk.effects.ve.visual.fireflies.AutoCutFirefliesDrawable
import com.fenriro.sdk.effects.ve.visual.flash.FlashDrawable
import com.fenriro.sdk.effects.ve.visual.frames2.AutoCutFrames2Drawable
import com.fenriro.sdk.effects.ve.visual.frames3.AutoCutFrames3Drawable
import com.fenriro.sdk.effects.ve.visual.frames4.AutoCutFrames4Drawable
import com.fenriro.sdk.effects.ve.visual.frames6.AutoCutFrames6Drawable
import com.fenriro.sdk.effects.ve.visual.frames9.AutoCutFrames9Drawable
import com.fenriro.sdk.effects.ve.visual.fromdark4.AutoCutFromDark4Drawable
import com.fenriro.sdk.effects.ve.visual.glitch.Glitch2Drawable
import com.fenriro.sdk.effects.ve.visual.glitch.Glitch3Drawable
import com.fenriro.sdk.effects.ve.visual.glitch.GlitchDrawable
import com.fenriro.sdk.effects.ve.visual.greyspin4.AutoCutGreySpin4Drawable
import com.fenriro.sdk.effects.ve.visual.heatmap.HeatMapDrawable
import com.fenriro.sdk.effects.ve.visual.kaleidoscope.DSLRKaleidoscopeDrawable
import com.fenriro.sdk.effects.ve.visual.kaleidoscope.KaleidoscopeDrawable
import com.fenriro.sdk.effects.ve.visual.lumiere.LumiereDrawable
import com.fenriro.sdk.effects.ve.visual.mirror.AutoCutMirrorDrawable
import com.fenriro.sdk.effects.ve.visual.pendulum.AutoCutPendulumDrawable
import com.fenriro.sdk.effects.ve.visual.pixel.PixelDynamicDrawable
import com.fenriro.sdk.effects.ve.visual.pixel.PixelStaticDrawable
import com.fenriro.sdk.effects.ve.visual.polaroid.PolaroidDrawable
import com.fenriro.sdk.effects.ve.visual.randommonochrome.AutoCutRandomMonochromeDrawable
import com.fenriro.sdk.effects.ve.visual.rave.RaveDrawable
import com.fenriro.sdk.effects.ve.visual.revers2.AutoCutRevers2Drawable
import com.fenriro.sdk.effects.ve.visual.soul.SoulDrawable
import com.fenriro.sdk.effects.ve.visual.stars.StarsDrawable
import com.fenriro.sdk.effects.ve.visual.threeframewb.AutoCutThreeFrameWBDrawable
import com.fenriro.sdk.effects.ve.visual.threelayermirror.AutoCutThreeLayerMirrorDrawable
import com.fenriro.sdk.effects.ve.visual.transition.Transition1Drawable
import com.fenriro.sdk.effects.ve.visual.transition.Transition4Drawable
import com.fenriro.sdk.effects.ve.visual.transition.TransitionDefocusDrawable
import com.fenriro.sdk.effects.ve.visual.transition.TransitionDiagonalDrawable
import com.fenriro.sdk.effects.ve.visual.transition.TransitionTunnelMirroredDrawable
import com.fenriro.sdk.effects.ve.visual.transition.TransitionTunnelVisionDrawable
import com.fenriro.sdk.effects.ve.visual.tvfoam.TVFoamDrawable
import com.fenriro.sdk.effects.ve.visual.twitch.TwitchDrawable
import com.fenriro.sdk.effects.ve.visual.vhs.DVCamDrawable
import com.fenriro.sdk.effects.ve.visual.vhs.VHS2Drawable
import com.fenriro.sdk.effects.ve.visual.vhs.VHSDrawable
import com.fenriro.sdk.effects.ve.visual.zoom.Zoom2Drawable
import com.fenriro.sdk.effects.ve.visual.zoom.ZoomDrawable
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.ArrayList
import java.util.UUID

/**
 * Singleton whose properties are initialized once, top to bottom, on first access. Later
 * properties such as allEffects and visualEffectNames read earlier ones during initialization, so
 * the declaration order matters.
 */
object EffectRegistry {

    /**
     * A Delegates.notNull holder kept in its own field so the public property can delegate to it.
     * It has no default value, and reading the property before the first assignment throws
     * IllegalStateException.
     */
    private val gifDecoderDelegate = Delegates.notNull<FrameSourceFactory>()
    /**
     * Must be assigned before createGifEffect runs. The value is read at each call and passed into
     * the new drawable. Reassigning it later affects only drawables created after the change,
     * because earlier ones already hold the factory reference they were given.
     */
    var gifDecoderProvider by gifDecoderDelegate

    /**
     * Holds 29 entries: ids 101 to 117 and 120 to 131. Ids 118 and 119 are not present, so getting
     * either of them returns null. mapOf keeps insertion order, so iteration, visualEffectNames
     * and createEnabledFxProviders all follow this listing order. These are the ids that
     * createEnabledFxProviders compares against the license's postProcessingEffects.
     */
    val visualEffects: Map<Long, ClassResourceKey<out BaseVisualEffectDrawable>> = mapOf(
        101L to ClassResourceKey(AcidDrawable::class.java, "acid_whip"),
        102L to ClassResourceKey(CathodeDrawable::class.java, "cathode"),
        103L to ClassResourceKey(FlashDrawable::class.java, "flash"),
        104L to ClassResourceKey(GlitchDrawable::class.java, "glitch"),
        105L to ClassResourceKey(Glitch2Drawable::class.java, "glitch2"),
        106L to ClassResourceKey(Glitch3Drawable::class.java, "glitch3"),
        107L to ClassResourceKey(HeatMapDrawable::class.java, "heat_map"),
        108L to ClassResourceKey(DSLRKaleidoscopeDrawable::class.java, "dslr_kaleidoscope"),
        109L to ClassResourceKey(KaleidoscopeDrawable::class.java, "kaleidoscope"),
        110L to ClassResourceKey(LumiereDrawable::class.java, "lumiere"),
        111L to ClassResourceKey(PixelDynamicDrawable::class.java, "pixel_dynamic"),
        112L to ClassResourceKey(PixelStaticDrawable::class.java, "pixel_static"),
        113L to ClassResourceKey(PolaroidDrawable::class.java, "polaroid"),
        114L to ClassResourceKey(RaveDrawable::class.java, "rave"),
        115L to ClassResourceKey(SoulDrawable::class.java, "soul"),
        116L to ClassResourceKey(StarsDrawable::class.java, "stars"),
        117L to ClassResourceKey(Transition1Drawable::class.java, "transition1"),
        120L to ClassResourceKey(Transition4Drawable::class.java, "transition4"),
        121L to ClassResourceKey(TVFoamDrawable::class.java, "tv_foam"),
        122L to ClassResourceKey(DVCamDrawable::class.java, "dv_cam"),
        123L to ClassResourceKey(VHSDrawable::class.java, "vhs"),
        124L to ClassResourceKey(VHS2Drawable::class.java, "vhs2"),
        125L to ClassResourceKey(ZoomDrawable::class.java, "zoom"),
        126L to ClassResourceKey(Zoom2Drawable::class.java, "zoom2"),
        127L to ClassResourceKey(TwitchDrawable::class.java, "twitch"),
        128L to ClassResourceKey(TransitionDefocusDrawable::class.java, "transition_defocus"),
        129L to ClassResourceKey(TransitionDiagonalDrawable::class.java, "transition_diagonal"),
        130L to ClassResourceKey(TransitionTunnelMirroredDrawable::class.java, "transition_tunnel_mirrored"),
        131L to ClassResourceKey(TransitionTunnelVisionDrawable::class.java, "transition_tunnel_vision"),
    )

    /**
     * Two entries, 201 and 202. createSpeedProviders re-sorts them by identifier, so the order
     * here does not affect its output.
     */
    val speedEffects: Map<Long, ClassResourceKey<out BaseSpeedEffectDrawable>> = mapOf(
        201L to ClassResourceKey(RapidEffect::class.java, "rapid"),
        202L to ClassResourceKey(SlowMotionEffect::class.java, "slow_motion")

    )

    /**
     * mapOf keeps insertion order, so iteration runs 303, 301, 302, 304 and onward to 307, not
     * numeric order. As a result, createEqualizerProviders lists elf before baritone when both are
     * licensed.
     */
    val equalizerEffects: Map<Long, ClassResourceKey<out BaseEqualizerEffect>> = mapOf(
        303L to ClassResourceKey(ElfEqualizerEffect::class.java, "elf"),
        301L to ClassResourceKey(BaritoneEqualizerEffect::class.java, "baritone"),
        302L to ClassResourceKey(EchoEqualizerEffect::class.java, "echo"),
        304L to ClassResourceKey(GiantEqualizerEffect::class.java, "giant"),
        305L to ClassResourceKey(RobotEqualizerEffect::class.java, "robot"),
        306L to ClassResourceKey(SquirrelEqualizerEffect::class.java, "squirrel"),
        307L to ClassResourceKey(VibratoEqualizerEffect::class.java, "vibrato"),
    )

    /**
     * Ids 401 to 410. These are the same class and identifier pairs as the first ten entries of
     * createTransitionProviders, but only these ten have ids.
     */
    val transitionEffects: Map<Long, ClassResourceKey<out BaseTransitionEffectDrawable>> = mapOf(
        401L to ClassResourceKey(WhipUpTransitionDrawable::class.java, "whip_up"),
        402L to ClassResourceKey(WhipDownTransitionDrawable::class.java, "whip_down"),
        403L to ClassResourceKey(WhipLeftTransitionDrawable::class.java, "whip_left"),
        404L to ClassResourceKey(WhipRightTransitionDrawable::class.java, "whip_right"),
        405L to ClassResourceKey(ScrollUpTransitionDrawable::class.java, "scroll_up"),
        406L to ClassResourceKey(ScrollDownTransitionDrawable::class.java, "scroll_down"),
        407L to ClassResourceKey(ScrollLeftTransitionDrawable::class.java, "scroll_left"),
        408L to ClassResourceKey(ScrollRightTransitionDrawable::class.java, "scroll_right"),
        409L to ClassResourceKey(SpinTransitionDrawable::class.java, "spin"),
        410L to ClassResourceKey(FadeTransitionDrawable::class.java, "fade")
    )

    /**
     * Map plus lets a later map win on a duplicate key. The ranges 1xx, 2xx, 3xx and 4xx do not
     * overlap, so all 29 + 2 + 7 + 10 = 48 entries survive, in visual, speed, equalizer,
     * transition order. The four maps must be declared above this line, because object properties
     * initialize in declaration order.
     */
    val allEffects = visualEffects + speedEffects + equalizerEffects + transitionEffects

    /**
     * Thin factory. uuid and params are passed to BitmapEffectDrawable unchanged; the drawable
     * takes no index.
     */
    fun createBitmapEffect(uuid: UUID, bitmap: Bitmap, params: RectParams, index: Int): BitmapEffectDrawable {
        return BitmapEffectDrawable(uuid, bitmap, params)
    }

    fun createGifEffect(uuid: UUID, uri: Uri, params: RectParams): UriEffectDrawable {
        // gifDecoderProvider is read here, so this call throws IllegalStateException if nothing
        // was assigned to it first. Every drawable created between assignments receives the same
        // factory instance.
        return UriEffectDrawable(uuid, gifDecoderProvider, uri, params)
    }

    @Throws(FileNotFoundException::class, SecurityException::class)
    fun createFileBitmapEffect(pathKey: String, videoSize: Size): LutEffectDrawable {
        // pathKey serves both as the file path that is opened and as the first constructor
        // argument. FileInputStream throws FileNotFoundException when the path cannot be opened,
        // and that exception propagates as declared. use closes the stream after decoding, even if
        // decoding throws, and this happens before the drawable is constructed.
        // BitmapFactory.decodeStream returns null when the bytes cannot be decoded.
        return LutEffectDrawable(pathKey, videoSize, FileInputStream(pathKey).use { BitmapFactory.decodeStream(it) })
    }

    fun createStaticBitmapEffect(uuid: UUID, bitmap: Bitmap, params: RectParams): StaticBitmapEffectDrawable {
        // A direct pass-through of uuid, bitmap and params. Unlike createBitmapEffect, it takes no
        // index parameter.
        return StaticBitmapEffectDrawable(uuid, bitmap, params)
    }

    fun getEffectIdByClass(clazz: Class<*>?): Long {
        // Scans allEffects in iteration order and returns the key of the first entry whose class
        // equals clazz, or -1 when nothing matches. A null clazz never equals a stored class, so
        // it yields -1. Example: VHSDrawable maps to 123. Classes that appear only in the inline
        // provider lists, such as AutoCutMirrorDrawable, also yield -1.
        return allEffects.entries.find { it.value.clazz == clazz }?.key ?: -1L
    }

    fun getEffectNameByClassName(className: String?): String? {
        // Matches on the simple class name only, without the package. Example: "VHSDrawable"
        // returns "vhs". A null or unknown name finds no entry and returns null. If two registered
        // classes shared a simple name, the first one in allEffects order would win.
        return allEffects.entries.find { it.value.clazz.simpleName == className }?.value?.resourceIdentifier
    }

    /**
     * Computed once during initialization from visualEffects, in its order. It gives 29 names,
     * from "acid_whip" to "transition_tunnel_vision".
     */
    val visualEffectNames = visualEffects.map { it.value.resourceIdentifier }

    fun createFxEffectProviders(context: Context): ArrayList<FxEffectProvider> {
        // Builds 43 fresh keys and one provider per key on every call, with no license filter. The
        // first 25 keys match visualEffects ids 101 to 127. The four transition_* visual effects
        // (128 to 131) are not in this list. The remaining 18 AutoCut keys have no id, so
        // getEffectIdByClass returns -1 for their classes.
        return listOf(
            ClassResourceKey(AcidDrawable::class.java, "acid_whip"),
            ClassResourceKey(CathodeDrawable::class.java, "cathode"),
            ClassResourceKey(FlashDrawable::class.java, "flash"),
            ClassResourceKey(GlitchDrawable::class.java, "glitch"),
            ClassResourceKey(Glitch2Drawable::class.java, "glitch2"),
            ClassResourceKey(Glitch3Drawable::class.java, "glitch3"),
            ClassResourceKey(HeatMapDrawable::class.java, "heat_map"),
            ClassResourceKey(DSLRKaleidoscopeDrawable::class.java, "dslr_kaleidoscope"),
            ClassResourceKey(KaleidoscopeDrawable::class.java, "kaleidoscope"),
            ClassResourceKey(LumiereDrawable::class.java, "lumiere"),
            ClassResourceKey(PixelDynamicDrawable::class.java, "pixel_dynamic"),
            ClassResourceKey(PixelStaticDrawable::class.java, "pixel_static"),
            ClassResourceKey(PolaroidDrawable::class.java, "polaroid"),
            ClassResourceKey(RaveDrawable::class.java, "rave"),
            ClassResourceKey(SoulDrawable::class.java, "soul"),
            ClassResourceKey(StarsDrawable::class.java, "stars"),
            ClassResourceKey(Transition1Drawable::class.java, "transition1"),
            ClassResourceKey(Transition4Drawable::class.java, "transition4"),
            ClassResourceKey(TVFoamDrawable::class.java, "tv_foam"),
            ClassResourceKey(DVCamDrawable::class.java, "dv_cam"),
            ClassResourceKey(VHSDrawable::class.java, "vhs"),
            ClassResourceKey(VHS2Drawable::class.java, "vhs2"),
            ClassResourceKey(ZoomDrawable::class.java, "zoom"),
            ClassResourceKey(Zoom2Drawable::class.java, "zoom2"),
            ClassResourceKey(TwitchDrawable::class.java, "twitch"),
            ClassResourceKey(AutoCutElectricalDiagramDrawable::class.java, "electricalDiagram"),
            ClassResourceKey(AutoCutFrames2Drawable::class.java, "frames2"),
            ClassResourceKey(AutoCutFrames3Drawable::class.java, "frames3"),
            ClassResourceKey(AutoCutFrames4Drawable::class.java, "frames4"),
            ClassResourceKey(AutoCutFrames6Drawable::class.java, "frames6"),
            ClassResourceKey(AutoCutFrames9Drawable::class.java, "frames9"),
            ClassResourceKey(AutoCutThreeFrameWBDrawable::class.java, "threeFrameWB"),
            ClassResourceKey(AutoCutThreeLayerMirrorDrawable::class.java, "threeLayerMirror"),
            ClassResourceKey(AutoCutPendulumDrawable::class.java, "pendulum"),
            ClassResourceKey(AutoCutRevers2Drawable::class.java, "revers2"),
            ClassResourceKey(AutoCutColoringDrawable::class.java, "coloring"),
            ClassResourceKey(AutoCutFromDark4Drawable::class.java, "fromDark4"),
            ClassResourceKey(AutoCutGreySpin4Drawable::class.java, "greySpin4"),
            ClassResourceKey(AutoCutRandomMonochromeDrawable::class.java, "randomMonochrome"),
            ClassResourceKey(AutoCutFirefliesDrawable::class.java, "fireflies"),
            ClassResourceKey(AutoCutBlackWhiteFlashDrawable::class.java, "blackWhiteFlash"),
            ClassResourceKey(AutoCutFilmDrawable::class.java, "film"),
            ClassResourceKey(AutoCutMirrorDrawable::class.java, "mirror")
        ).mapTo(ArrayList()) { key -> FxEffectProvider(context, key) }
    }

    fun createTransitionProviders(context: Context): ArrayList<TransitionEffectProviderImpl> {
        // Builds 27 fresh keys with no license filter. The first ten match transitionEffects 401
        // to 410, and the other 17 have no id. Every provider gets the same duration: 500 ms
        // converted to seconds is 0.5, passed as 0.5f.
        return listOf(
            ClassResourceKey(WhipUpTransitionDrawable::class.java, "whip_up"),
            ClassResourceKey(WhipDownTransitionDrawable::class.java, "whip_down"),
            ClassResourceKey(WhipLeftTransitionDrawable::class.java, "whip_left"),
            ClassResourceKey(WhipRightTransitionDrawable::class.java, "whip_right"),
            ClassResourceKey(ScrollUpTransitionDrawable::class.java, "scroll_up"),
            ClassResourceKey(ScrollDownTransitionDrawable::class.java, "scroll_down"),
            ClassResourceKey(ScrollLeftTransitionDrawable::class.java, "scroll_left"),
            ClassResourceKey(ScrollRightTransitionDrawable::class.java, "scroll_right"),
            ClassResourceKey(SpinTransitionDrawable::class.java, "spin"),
            ClassResourceKey(FadeTransitionDrawable::class.java, "fade"),
            ClassResourceKey(AutoCutBlinkTransitionDrawable::class.java, "blink"),
            ClassResourceKey(AutoCutStretching2TransitionDrawable::class.java, "stretching2"),
            ClassResourceKey(AutoCutInfinityPlusTransitionDrawable::class.java, "infinityPlus"),
            ClassResourceKey(AutoCutInfinityMinusTransitionDrawable::class.java, "infinityMinus"),
            ClassResourceKey(AutoCutRetractionPlusTransitionDrawable::class.java, "retractionPlus"),
            ClassResourceKey(AutoCutRetractionMinusTransitionDrawable::class.java, "retractionMinus"),
            ClassResourceKey(AutoCutStretchLeftTransitionDrawable::class.java, "stretchLeft"),
            ClassResourceKey(AutoCutStretchRightTransitionDrawable::class.java, "stretchRight"),
            ClassResourceKey(AutoCutRotationPlusTransitionDrawable::class.java, "rotationPlus"),
            ClassResourceKey(AutoCutRotationMinusTransitionDrawable::class.java, "rotationMinus"),
            ClassResourceKey(AutoCutScrollMirroredDownTransitionDrawable::class.java, "scrollMirroredDown"),
            ClassResourceKey(AutoCutScrollMirroredUpTransitionDrawable::class.java, "scrollMirroredUp"),
            ClassResourceKey(AutoCutScrollMirroredRightTransitionDrawable::class.java, "scrollMirroredRight"),
            ClassResourceKey(AutoCutScrollMirroredLeftTransitionDrawable::class.java, "scrollMirroredLeft"),
            ClassResourceKey(AutoCutFadingFromWhiteTransitionDrawable::class.java, "fadingFromWhite"),
            ClassResourceKey(AutoCutFromDarkTransitionDrawable::class.java, "fromDark"),
            ClassResourceKey(AutoCutIntoDarkTransitionDrawable::class.java, "intoDark")
        ).mapTo(ArrayList()) { key -> TransitionEffectProviderImpl(context, 500L.milliseconds.toDouble(DurationUnit.SECONDS).toFloat(), key) }
    }

    // Only effects whose ids are enabled by the current license are offered.
    fun createEqualizerProviders(context: Context): ArrayList<EqualizerEffectProvider> {
        // The license is read on each call, so a license change is picked up the next time
        // providers are created. Output order follows equalizerEffects entry order. An empty
        // postProcessingEffects yields an empty list.
        return FenriroLicense.getLicenseInfo().let { licenseInfo ->
            equalizerEffects.filter { it.key in licenseInfo.postProcessingEffects }
        }.mapTo(ArrayList()) { EqualizerEffectProvider(context, it.value) }
    }

    /**
     * Filters in two stages. First, visualEffects is reduced to ids found in the license's
     * postProcessingEffects. Then a provider is built for every licensed entry, and only those
     * whose id appears in enabledEffects are kept. A provider is therefore created even for
     * licensed effects that the second filter drops. Output follows visualEffects order. An empty
     * enabledEffects list, or no licensed visual ids, gives an empty list. The 18 AutoCut effects
     * can never be returned here, because they have no id in visualEffects.
     */
    fun createEnabledFxProviders(context: Context, enabledEffects: List<String>): ArrayList<FxEffectProvider> {
        return FenriroLicense.getLicenseInfo().let { licenseInfo ->
            visualEffects.filter { it.key in licenseInfo.postProcessingEffects }
        }.map { FxEffectProvider(context, it.value) }
            .filterTo(ArrayList()) { it.id in enabledEffects }
    }

    fun createSpeedProviders(context: Context): ArrayList<SpeedEffectProvider> {
        // Keeps the licensed speed ids, then sorts their keys alphabetically by identifier.
        // "rapid" sorts before "slow_motion", so when both 201 and 202 are licensed, the rapid
        // provider comes first. With only 202 licensed, the list holds the single slow_motion
        // provider. The license is read on each call.
        return FenriroLicense.getLicenseInfo().let { licenseInfo ->
            speedEffects.filter { it.key in licenseInfo.postProcessingEffects }.values.sortedBy { it.resourceIdentifier }
        }.mapTo(ArrayList()) { SpeedEffectProvider(context, it) }
    }
}

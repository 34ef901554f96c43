/*
 * Builds ArEffect lists from bundled assets. Mask effects are copied from bnb-resources/effects
 * into the effects directory, and colour filters from bnb-resources/luts into the repository's
 * luts directory. Each entry goes through prepareEffect before its ArEffect is created, so the
 * URIs point at files already copied. Colour filters are cached in the repository's list and
 * rebuilt only while that list is empty, whereas mask effects are rebuilt on every call.
 */
package app.effects

import android.app.Application
import android.content.res.Resources
import android.net.Uri
import android.util.Log
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.ve.media.x_2
import java.io.File
import java.util.Locale

/**
 * Загрузка AR-эффектов и цветовых фильтров из ассетов
 */
class AssetEffectsProvider(
    private val context: Application,
    private val resourceManager: AssetResourceManager,
    private val maskEffectsSource: x_2,
    private val colorEffectRepository: ColorEffectRepository
) {
    /**
     * Produces one effect per name, in input order, with the id taken from the name's hash, so
     * duplicate names give duplicate ids. Every call copies each effect folder again.
     */
    fun loadMaskEffects(effects: List<String>) =
        ArrayList<ArEffect>(effects.size).apply {

            Log.d(TAG, "loadMaskEffects")

            for (effectName in effects) {
                val effectUri = Uri.parse(resourceManager.effectsDir.absolutePath).buildUpon()
                    .appendPath(effectName).build()

                // The preview URI assumes a preview.png inside the copied folder; nothing here
                // checks that it exists.
                val previewUri = effectUri.buildUpon().appendPath("preview.png").build()
                File(effectUri.toString()).mkdirs()

                resourceManager.prepareEffect(
                    cacheUri = effectUri,
                    assetEffectsPath = "bnb-resources/effects/$effectName"
                )

                add(
                    ArEffect(
                        effectName.hashCode(),
                        effectName,
                        effectUri.toString(),
                        previewUri.toString(),
                        null,
                        true,
                        1001
                    )
                )
            }
        }

    fun loadColorEffects(): List<ArEffect> =
        colorEffectRepository.cachedColorEffects.ifEmpty {
            colorEffectRepository.cachedColorEffects.clear()

            // A null listing becomes an empty list through orEmpty. An empty cache makes the next
            // call scan the assets again.
            context.assets.list("bnb-resources/luts")?.map { lut ->
                val lutEffectName = File(lut).nameWithoutExtension
                val lutsManager = colorEffectRepository.resourceManager
                val colorFilterUri =
                    Uri.parse(lutsManager.lutsDir.absolutePath)
                        .buildUpon().appendPath(lut)
                        .build()

                val drawableName = lutEffectName.lowercase(Locale.getDefault())
                // Looks up a drawable named after the lowercased file stem. getIdentifier's 0 for
                // a missing name becomes null, which leaves the preview URI null.
                val id = try {
                    context.resources.getIdentifier(
                        drawableName,
                        "drawable",
                        context.packageName
                    ).takeIf { it != 0 }
                } catch (e: Resources.NotFoundException) {
                    Log.w("Context", "Cannot get drawable resource id by name = $drawableName")
                    null
                }

                val resourceUri = if (id != null) {
                    // Rebuilds an android.resource URI from the package, type and entry name so
                    // the drawable can be loaded by URI.
                    Uri.parse("android.resource://${context.resources.getResourcePackageName(id)}/${context.resources.getResourceTypeName(id)}/${context.resources.getResourceEntryName(id)}")
                } else null
                lutsManager.prepareEffect(
                    colorFilterUri,
                    assetEffectsPath = "bnb-resources/luts/$lut"
                )

                val stringName = "color_filter_$lutEffectName"
                val stringId = try {
                    context.resources.getIdentifier(
                        stringName,
                        "string",
                        context.packageName
                    ).takeIf { it != 0 }
                } catch (e: Resources.NotFoundException) {
                    Log.w("Context", "Cannot get string resource id by name = $stringName")
                    null
                }
                // The display name falls back to the file stem when no color_filter_ string exists
                // or reading it throws. For example, asset warm.png gives the stem warm and a
                // lookup of color_filter_warm.
                val effectName = if (stringId == null) {
                    lutEffectName
                } else {
                    try {
                        context.getString(stringId)
                    } catch (t: Throwable) {
                        //some exceptions became for resources Resources$NotFoundException: String resource ID
                        Log.d("ColorEffectRepository", "Cannot access color filter localization by name = $lutEffectName")
                        lutEffectName
                    }
                }

                ArEffect(
                    lutEffectName.hashCode(),
                    effectName,
                    colorFilterUri.toString(),
                    resourceUri?.toString(),
                    null,
                    true,
                    1000
                )
            }.orEmpty().also {
                colorEffectRepository.cachedColorEffects.addAll(it)
            }
        }

    private companion object {
        const val TAG = "AssetEffectsProvider"
    }
}

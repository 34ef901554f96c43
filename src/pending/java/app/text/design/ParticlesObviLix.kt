/*
 * Decorates the sunshine design with particles and sets equal wide margins on every side. Each
 * call to pickDecorativeSources draws an index from 0 to 2 and returns the matching pair of
 * particle holder drawables. createParticles takes the next of three particle sources from a
 * cache. Both the index pool and the cache are added to the inherited pool.
 */
package app.text.design

import android.os.Parcel
import android.os.Parcelable
import app.counter.IndexPool
import app.counter.ObjectCache
import app.obvilix.ParticleSource
import app.obvilix.ParticleSourceA
import app.obvilix.ParticleSourceB
import app.obvilix.ParticleSourceC
import com.misavia.learning.R
import com.google.android.gms.internal.mlkit_vision_mediapipe.w3_2
import ly.img.android.pesdk.backend.decoder.ImageSource

internal class ParticlesObviLix : ObviLixSunshine {

    /**
     * The list is created per instance, so each design holds its own three particle sources, which
     * the cache below reads through its lambda.
     */
    private val particles: List<ParticleSource> = w3_2.m(
        ParticleSourceA(),
        ParticleSourceB(),
        ParticleSourceC()
    )

    private val particleCache = ObjectCache { particles }.also(pool::add)
    private val indexPool = IndexPool { 0..2 }.also(pool::add)

    override fun pickDecorativeSources(): Array<ImageSource> {
        // Index 0 maps to holders 01 and 02, index 1 to 03 and 04, and index 2 to 05 and 06; the
        // else branch throws only if the pool yields a value outside 0..2.
        return when (indexPool.next()) {
            0 -> arrayOf(
                ImageSource.create(R.drawable.imgly_text_design_particle_holder_01),
                ImageSource.create(R.drawable.imgly_text_design_particle_holder_02)
            )

            1 -> arrayOf(
                ImageSource.create(R.drawable.imgly_text_design_particle_holder_03),
                ImageSource.create(R.drawable.imgly_text_design_particle_holder_04)
            )

            2 -> arrayOf(
                ImageSource.create(R.drawable.imgly_text_design_particle_holder_05),
                ImageSource.create(R.drawable.imgly_text_design_particle_holder_06)
            )

            else -> throw RuntimeException("Random out of range")
        }
    }

    override fun createParticles() = particleCache.next()

    constructor() : super("imgly_text_design_particles", fontNames) {
        margins.leftMargin = 0.3f
        margins.topMargin = 0.3f
        margins.rightMargin = 0.3f
        margins.bottomMargin = 0.3f
    }

    /**
     * The parcel constructor does not run the other constructor's body, so the margins are set
     * again here to keep restored instances the same as new ones.
     */
    constructor(parcel: Parcel) : super(parcel) {
        margins.leftMargin = 0.3f
        margins.topMargin = 0.3f
        margins.rightMargin = 0.3f
        margins.bottomMargin = 0.3f
    }

    companion object {
        val fontNames: List<String> = w3_2.m(
            "imgly_font_permanent_marker",
            "imgly_font_wolesbro",
            "imgly_font_wolesbro",
            "imgly_font_montserrat_light"
        )

        @JvmField
        val CREATOR: Parcelable.Creator<ParticlesObviLix> =
            object : Parcelable.Creator<ParticlesObviLix> {
                override fun createFromParcel(source: Parcel) = ParticlesObviLix(source)

                override fun newArray(size: Int): Array<ParticlesObviLix?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

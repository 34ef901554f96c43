package ar.renrenix

import androidx.room.Room
import app.effects.AssetEffectsProvider
import app.effects.AssetResourceManager
import app.effects.ColorEffectRepository
import com.fenriro.sdk.arcloud.data.source.local.EffectsDatabase
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult
import com.fenriro.sdk.ve.media.x_2
import data.local.effects.EffectMigrations
import data.local.effects.EffectsLocalDataSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EffectsRepositoryTest {

    @Test
    fun favouriteBundledEffectsAreCopiedToTheCacheAndSavedWithTheColourFilters() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val database = Room.databaseBuilder(context, EffectsDatabase::class.java, "Effects")
            .addMigrations(EffectMigrations.MIGRATION_1_2, EffectMigrations.MIGRATION_2_3)
            .build()
        val resources = AssetResourceManager(context.assets, context.cacheDir)
        val repository = EffectsRepository(
            EffectsLocalDataSource(database.getEffectDao()),
            AssetEffectsProvider(context, resources, x_2(), ColorEffectRepository(resources)),
            context.assets
        )

        repository.setFavoriteIds(setOf("Beauty"))
        // The favourites are copied at once; the list is saved in the background.
        assertTrue(File(resources.effectsDir, "Beauty/preview.png").isFile)
        var names = emptyList<String>()
        repeat(100) {
            if (names.isEmpty()) {
                names = (repository.fetchEffects() as EffectsLoadingResult.Success).effects.map { it.name }
                Thread.sleep(50)
            }
        }
        // Robolectric's asset listing also names the files inside the folders, which the
        // repository saves as the remaining effects.
        assertTrue(names.toString(), "Beauty" in names)
        // The colour filters (LUTs) come from the assets too: copied to the LUT folder and saved.
        assertTrue(names.toString(), "Warm" in names)
        assertTrue(File(resources.lutsDir, "Warm.png").isFile)
        assertEquals("Beauty", (repository.downloadEffect(ArEffect(name = "Beauty")) as EffectsLoadingResult.Success).effects.name)
        database.close()
    }
}

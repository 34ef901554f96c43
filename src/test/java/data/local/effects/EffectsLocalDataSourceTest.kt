/*
 * Tests EffectsLocalDataSource, and the top-level helpers that call it, over a real Room file
 * named "Effects" opened with the 1→2 and 2→3 migrations. One test saves, queries, observes and
 * deletes effects. The other writes a version-1 file by hand and opens it through the migrations.
 * openEffects keeps the built database in `database` so the @After method can close it.
 */
package data.local.effects

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.room.Room
import com.fenriro.sdk.arcloud.data.source.EffectNotFoundException
import com.fenriro.sdk.arcloud.data.source.local.EffectsDatabase
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EffectsLocalDataSourceTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * This stays null if a test fails before opening, and the safe call in close covers that case.
     */
    private var database: EffectsDatabase? = null

    // Built as the effects module builds it: the "Effects" file with both migrations.
    private fun openEffects(): EffectsLocalDataSource =
        Room.databaseBuilder(context, EffectsDatabase::class.java, "Effects")
            .addMigrations(EffectMigrations.MIGRATION_1_2)
            .addMigrations(EffectMigrations.MIGRATION_2_3)
            .build()
            .also { database = it }
            .getEffectDao()
            .let(::EffectsLocalDataSource)

    @After
    fun close() {
        database?.close()
    }

    @Test
    fun savesFindsObservesAndDropsTheInitialEffects() = runBlocking {
        val source = openEffects()
        val bundled = ArEffect(1, "Beauty", "effects/Beauty", "effects/Beauty/preview.png", null, true, 1001)
        val downloaded = ArEffect(2, "Rain", "effects/Rain", null, "etag-7", false, 1001, "mask")
        // The third effect reuses id 1, so it replaces the first. Only Beauty2 and Rain remain.
        source.saveEffects(listOf(bundled, downloaded, bundled.copy(uri = "effects/Beauty2")))

        val all = getEffectsList(source) as EffectsLoadingResult.Success
        assertEquals(listOf(bundled.copy(uri = "effects/Beauty2"), downloaded), all.effects)
        assertEquals(downloaded, (getEffectsByName(source, "Rain") as EffectsLoadingResult.Success).effects)
        // An unknown name produces an Error carrying EffectNotFoundException, not an empty
        // Success.
        assertTrue((getEffectsByName(source, "Snow") as EffectsLoadingResult.Error).exception is EffectNotFoundException)

        var observed: List<ArEffect>? = null
        // The observer records each emitted list, so the poll below can wait for the delete to
        // show up.
        source.dao.observeEffects().observeForever { observed = it }
        // This drops the first effect and leaves only Rain.
        deleteInitialEffects(source)
        // Room runs the observed query off the main thread. The test polls up to 20 times, 50 ms
        // apart, idling the main looper each time, until one effect is observed.
        repeat(20) { if (observed?.size != 1) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
        assertEquals(listOf(downloaded), observed)

        // Removing the last row leaves a Success with an empty list, not an Error.
        deleteEffect(source, downloaded)
        assertEquals(emptyList<ArEffect>(), (getEffectsList(source) as EffectsLoadingResult.Success).effects)
    }

    @Test
    fun migratesAVersionOneFileToAnEmptyVersionThreeTable() = runBlocking {
        // Creates the database folder first so that openOrCreateDatabase can write the file at the
        // path Room will use.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("Effects").apply { parentFile!!.mkdirs() }, null).use {
            // This is the version-1 schema, which has no arType or isDefault columns.
            it.execSQL("CREATE TABLE `ArEffect` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `uri` TEXT NOT NULL, `preview` TEXT, `eTag` TEXT, `typeId` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            it.execSQL("INSERT INTO ArEffect VALUES (5, 'Old', 'effects/Old', NULL, 'e', 1001)")
            // Marking the file as version 1 makes Room run both migrations when it first opens the
            // file.
            it.version = 1
        }
        // Room opens the file lazily, so the migrations run on the first query below.
        val source = openEffects()

        // Version 3 starts empty and takes rows with the new columns.
        assertEquals(emptyList<ArEffect>(), (getEffectsList(source) as EffectsLoadingResult.Success).effects)
        // The new columns accept values after migration, and the helper reads arType back by name.
        saveEffect(source, ArEffect(6, "New", "effects/New", arType = "color", isDefault = true))
        assertEquals("color", (getEffectsByName(source, "New") as EffectsLoadingResult.Success).effects.arType)
    }
}

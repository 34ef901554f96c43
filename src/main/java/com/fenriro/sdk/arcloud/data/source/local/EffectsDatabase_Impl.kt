/*
 * Concrete Room database for the single ArEffect table. It builds the SQLite open helper, whose
 * delegate creates, drops and validates the schema, and it builds the DAO lazily on first request.
 * When the database opens, the delegate stores the handle, starts invalidation tracking and passes
 * the event on to any registered RoomDatabase.Callback. Validation compares the expected column
 * layout with what TableInfo reads from the file; a mismatch yields a failing result that shows
 * both layouts. clearAllTables deletes every row and then reclaims file space, and it must run off
 * the main thread.
 */
package com.fenriro.sdk.arcloud.data.source.local

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import data.local.effects.ArEffectDaoImpl
import data.local.effects.EffectDao
import java.util.Collections

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class EffectsDatabase_Impl : EffectsDatabase() {
    /**
     * Built on the first getEffectDao call and reused after that; lazy's default mode synchronizes
     * that first build across threads.
     */
    private val effectDao: Lazy<ArEffectDaoImpl> = lazy { ArEffectDaoImpl(this@EffectsDatabase_Impl) }

    protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The two trailing strings are the schema hashes that RoomOpenHelper checks against the
        // one stored in room_master_table when a file is opened.
        val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config,
                object : RoomOpenHelper.Delegate(3) {
            public override fun createAllTables(db: SupportSQLiteDatabase) {
                // id is the only primary key. preview and eTag are the only nullable columns,
                // matching the nullable properties of ArEffect; isDefault is stored as INTEGER.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ArEffect` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `uri` TEXT NOT NULL, `preview` TEXT, `eTag` TEXT, `isDefault` INTEGER NOT NULL, `typeId` INTEGER NOT NULL, `arType` TEXT NOT NULL, PRIMARY KEY(`id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // Stores the identity hash so that a later open can tell whether the file was
                // built for this schema; the same hash is passed to RoomOpenHelper below.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bfa566d25c1eaf184dcbfe6aeb66e966')")
            }

            // Used when a destructive migration is taken: the table and all its rows are dropped,
            // then each registered callback is told about it.
            public override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `ArEffect`")
                val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
                if (_callbacks != null) {
                    for (_callback: RoomDatabase.Callback in _callbacks) {
                        _callback.onDestructiveMigration(db)
                    }
                }
            }

            // Runs only when the file is first created, after createAllTables, and only forwards
            // the event to registered callbacks.
            public override fun onCreate(db: SupportSQLiteDatabase) {
                val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
                if (_callbacks != null) {
                    for (_callback: RoomDatabase.Callback in _callbacks) {
                        _callback.onCreate(db)
                    }
                }
            }

            public override fun onOpen(db: SupportSQLiteDatabase) {
                // Keeps the opened handle on the database object and starts invalidation tracking
                // on it before user callbacks see the database.
                mDatabase = db
                internalInitInvalidationTracker(db)
                val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
                if (_callbacks != null) {
                    for (_callback: RoomDatabase.Callback in _callbacks) {
                        _callback.onOpen(db)
                    }
                }
            }

            public override fun onPreMigrate(db: SupportSQLiteDatabase) {
                // Removes full-text-search sync triggers before a migration runs; this schema
                // defines no FTS tables.
                dropFtsSyncTriggers(db)
            }

            public override fun onPostMigrate(db: SupportSQLiteDatabase) {
            }

            public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                // Builds the expected ArEffect layout column by column. The fourth argument is the
                // primary-key position, so only id carries 1 and every other column carries 0.
                val _columnsArEffect: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(8)
                _columnsArEffect.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsArEffect.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsArEffect.put("uri", TableInfo.Column("uri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsArEffect.put("preview", TableInfo.Column("preview", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsArEffect.put("eTag", TableInfo.Column("eTag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsArEffect.put("isDefault", TableInfo.Column("isDefault", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsArEffect.put("typeId", TableInfo.Column("typeId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsArEffect.put("arType", TableInfo.Column("arType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysArEffect: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
                val _indicesArEffect: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
                val _infoArEffect: TableInfo = TableInfo("ArEffect", _columnsArEffect, _foreignKeysArEffect, _indicesArEffect)
                // Reads the real layout from the open file. Equality covers columns, foreign keys
                // and indices, so changed nullability or an extra index also fails.
                val _existingArEffect: TableInfo = TableInfo.read(db, "ArEffect")
                if (!_infoArEffect.equals(_existingArEffect)) {
                    // A false result makes the open fail, and this message lists the expected and
                    // found layouts for comparison.
                    return RoomOpenHelper.ValidationResult(false,
                            "ArEffect(com.fenriro.sdk.arcloud.data.source.model.ArEffect).\n Expected:\n" + _infoArEffect +
                                    "\n Found:\n" + _existingArEffect)
                }
                return RoomOpenHelper.ValidationResult(true, null)
            }
        }, "bfa566d25c1eaf184dcbfe6aeb66e966", "f405241214c96c13243f0d01b245baa6")
        // Plugs the callback into a helper that the configured factory builds with the configured
        // file name.
        val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
        val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
        return _helper
    }

    /**
     * Only ArEffect is watched, with no shadow tables or views, so observers are notified of
     * changes to that table alone.
     */
    protected override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this, mapOf(), mapOf(), "ArEffect")

    protected override fun getRequiredTypeConverters(): MutableMap<Class<*>, List<Class<*>>> {
        val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
        // EffectDao needs no type converters, so it maps to an empty list.
        _typeConvertersMap.put(EffectDao::class.java, Collections.emptyList())
        return _typeConvertersMap
    }

    /**
     * No automatic migrations are declared, so the returned list is always empty.
     */
    public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        return _autoMigrations
    }

    public override fun getRequiredAutoMigrationSpecs(): MutableSet<Class<out AutoMigrationSpec>> = mutableSetOf()

    /**
     * Empties the ArEffect table in one transaction, then gives the freed space back to the file.
     */
    public override fun clearAllTables() {
        // Throws when called on the main thread, because the delete and the VACUUM below block on
        // disk work.
        super.assertNotMainThread()
        val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
        try {
            super.beginTransaction()
            _db.execSQL("DELETE FROM `ArEffect`")
            super.setTransactionSuccessful()
        } finally {
            super.endTransaction()
            // A full WAL checkpoint copies logged changes into the main file, so the VACUUM that
            // follows can shrink it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close()
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM")
            }
        }
    }

    public override fun getEffectDao(): EffectDao = effectDao.value
}

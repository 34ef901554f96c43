/*
 * Reads and writes ArEffect rows in a Room database: three queries map every column of areffect
 * into ArEffect values, and four writers change rows inside explicit transactions. Each query
 * acquires its own RoomSQLiteQuery, binds any argument, and reads the result through a Cursor
 * whose column indices are looked up by name once before the rows are walked. The suspend methods
 * hand a Callable to CoroutinesRoom.execute, with the transaction flag false for reads and true
 * for writes. observeEffects instead gives a LiveData that reruns the same kind of read when the
 * areffect table is invalidated. Writes go through the insertion and deletion adapters and the
 * delete-initial statement built once in init, each acquired and released around a single use.
 */
package data.local.effects

import android.database.Cursor
import android.os.CancellationSignal
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import androidx.lifecycle.LiveData
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable

/**
 * Maps rows of the areffect table to ArEffect values. Each suspend method passes its work to
 * CoroutinesRoom as a Callable.
 */
class ArEffectDaoImpl(__db: RoomDatabase) : EffectDao {
    private val __db: RoomDatabase = __db
    /**
     * Shared by insertEffect and insertEffects, so both write with the same INSERT OR REPLACE
     * statement and the same column binding.
     */
    private val __insertionAdapterOfArEffect: ArEffectInsertionAdapter
    /**
     * Used only by deleteEffect; it binds just the id, so only that field of the passed effect
     * matters.
     */
    private val __deletionAdapterOfArEffect: ArEffectDeletionAdapter
    /**
     * Used only by deleteInitialEffects, where it removes the rows whose eTag is NULL.
     */
    private val __preparedStmtOfDeleteInitialEffects: DeleteInitialEffectsQuery

    init {
        // The adapters kept in fields all wrap the same database that the queries below read from.
        __insertionAdapterOfArEffect = ArEffectInsertionAdapter(__db)
        __deletionAdapterOfArEffect = ArEffectDeletionAdapter(__db)
        // Created but not kept
        ArEffectUpdateAdapter(__db)
        __preparedStmtOfDeleteInitialEffects = DeleteInitialEffectsQuery(__db)
        // Created but not kept
        DeleteAllEffectsQuery(__db)
    }

    /**
     * Gives the whole areffect table as a list that is computed again for each change to that
     * table while the LiveData is observed.
     */
    override fun observeEffects(): LiveData<List<ArEffect>> {
        val _sql: String = "SELECT * FROM areffect"
        // There are no placeholders in the SQL, so the query is acquired with zero bind slots.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        // The tracker checks the names before the result object is built, so an unknown table
        // fails at once with IllegalArgumentException; the result is tied to the areffect table.
        return __db.invalidationTracker.createLiveData(arrayOf("areffect"), false,
            object : Callable<List<ArEffect>?> {
                @Throws(Exception::class)
                override fun call(): List<ArEffect> {
                    // The third argument false asks for no copied cursor, and null passes no
                    // cancellation signal to this read.
                    val __cursor: Cursor = query(__db, _statement, false, null)
                    try {
                        // Indices are found by column name, not position, so SELECT * column order
                        // does not matter; a missing column throws IllegalArgumentException before
                        // any row is read.
                        val _cursorIndexOfId: Int = getColumnIndexOrThrow(__cursor, "id")
                        val _cursorIndexOfName: Int = getColumnIndexOrThrow(__cursor, "name")
                        val _cursorIndexOfUri: Int = getColumnIndexOrThrow(__cursor, "uri")
                        val _cursorIndexOfPreview: Int = getColumnIndexOrThrow(__cursor, "preview")
                        val _cursorIndexOfETag: Int = getColumnIndexOrThrow(__cursor, "eTag")
                        val _cursorIndexOfIsDefault: Int = getColumnIndexOrThrow(__cursor, "isDefault")
                        val _cursorIndexOfTypeId: Int = getColumnIndexOrThrow(__cursor, "typeId")
                        val _cursorIndexOfArType: Int = getColumnIndexOrThrow(__cursor, "arType")
                        // Sized from the row count; an empty table yields an empty list, never
                        // null.
                        val _result: MutableList<ArEffect> =
                            ArrayList<ArEffect>(__cursor.getCount())
                        while (__cursor.moveToNext()) {
                            val _item: ArEffect
                            val _tmpId: Int
                            _tmpId = __cursor.getInt(_cursorIndexOfId)
                            val _tmpName: String?
                            if (__cursor.isNull(_cursorIndexOfName)) {
                                _tmpName = null
                            } else {
                                _tmpName = __cursor.getString(_cursorIndexOfName)
                            }
                            val _tmpUri: String?
                            if (__cursor.isNull(_cursorIndexOfUri)) {
                                _tmpUri = null
                            } else {
                                _tmpUri = __cursor.getString(_cursorIndexOfUri)
                            }
                            val _tmpPreview: String?
                            if (__cursor.isNull(_cursorIndexOfPreview)) {
                                _tmpPreview = null
                            } else {
                                _tmpPreview = __cursor.getString(_cursorIndexOfPreview)
                            }
                            val _tmpETag: String?
                            if (__cursor.isNull(_cursorIndexOfETag)) {
                                _tmpETag = null
                            } else {
                                _tmpETag = __cursor.getString(_cursorIndexOfETag)
                            }
                            val _tmpIsDefault: Boolean
                            val _tmp: Int
                            _tmp = __cursor.getInt(_cursorIndexOfIsDefault)
                            // isDefault is stored as an integer and any nonzero value reads as
                            // true: 1 or 2 give true, 0 gives false.
                            _tmpIsDefault = _tmp != 0
                            val _tmpTypeId: Int
                            _tmpTypeId = __cursor.getInt(_cursorIndexOfTypeId)
                            val _tmpArType: String?
                            if (__cursor.isNull(_cursorIndexOfArType)) {
                                _tmpArType = null
                            } else {
                                _tmpArType = __cursor.getString(_cursorIndexOfArType)
                            }
                            // name, uri and arType go through !!, so a row with NULL in any of
                            // them throws NullPointerException and no list is returned for that
                            // run; preview and eTag may stay null.
                            _item = ArEffect(
                                _tmpId,
                                _tmpName!!,
                                _tmpUri!!,
                                _tmpPreview,
                                _tmpETag,
                                _tmpIsDefault,
                                _tmpTypeId,
                                _tmpArType!!
                            )
                            _result.add(_item)
                        }
                        return _result
                    } finally {
                        // Closing in finally frees the cursor even when a column lookup or a row
                        // mapping throws.
                        __cursor.close()
                    }
                }

                // The same bound query serves every rerun of the LiveData, so it cannot be
                // released after one call; it is handed back only when this Callable is finalized.
                protected fun finalize() {
                    _statement.release()
                }
            })
    }

    /**
     * Unlike observeEffects, this query is released in the same finally as the cursor, after one run.
     */
    override suspend fun getEffects(): List<ArEffect> {
        val _sql: String = "SELECT * FROM areffect"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        // A new signal is made for each call and handed to CoroutinesRoom together with the callable.
        val _cancellationSignal: CancellationSignal = CancellationSignal()
        // CoroutinesRoom runs the Callable off the caller's thread; the signal lets a cancelled
        // coroutine cancel the running query.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal,
            object : Callable<List<ArEffect>> {
                @Throws(Exception::class)
                override fun call(): List<ArEffect> {
                    // Same column mapping as observeEffects and findEffect; a change to ArEffect's
                    // columns has to be made in all three readers.
                    val __cursor: Cursor = query(__db, _statement, false, null)
                    try {
                        val _cursorIndexOfId: Int = getColumnIndexOrThrow(__cursor, "id")
                        val _cursorIndexOfName: Int = getColumnIndexOrThrow(__cursor, "name")
                        val _cursorIndexOfUri: Int = getColumnIndexOrThrow(__cursor, "uri")
                        val _cursorIndexOfPreview: Int = getColumnIndexOrThrow(__cursor, "preview")
                        val _cursorIndexOfETag: Int = getColumnIndexOrThrow(__cursor, "eTag")
                        val _cursorIndexOfIsDefault: Int = getColumnIndexOrThrow(__cursor, "isDefault")
                        val _cursorIndexOfTypeId: Int = getColumnIndexOrThrow(__cursor, "typeId")
                        val _cursorIndexOfArType: Int = getColumnIndexOrThrow(__cursor, "arType")
                        val _result: MutableList<ArEffect> =
                            ArrayList<ArEffect>(__cursor.getCount())
                        while (__cursor.moveToNext()) {
                            val _item: ArEffect
                            val _tmpId: Int
                            _tmpId = __cursor.getInt(_cursorIndexOfId)
                            val _tmpName: String?
                            if (__cursor.isNull(_cursorIndexOfName)) {
                                _tmpName = null
                            } else {
                                _tmpName = __cursor.getString(_cursorIndexOfName)
                            }
                            val _tmpUri: String?
                            if (__cursor.isNull(_cursorIndexOfUri)) {
                                _tmpUri = null
                            } else {
                                _tmpUri = __cursor.getString(_cursorIndexOfUri)
                            }
                            val _tmpPreview: String?
                            if (__cursor.isNull(_cursorIndexOfPreview)) {
                                _tmpPreview = null
                            } else {
                                _tmpPreview = __cursor.getString(_cursorIndexOfPreview)
                            }
                            val _tmpETag: String?
                            if (__cursor.isNull(_cursorIndexOfETag)) {
                                _tmpETag = null
                            } else {
                                _tmpETag = __cursor.getString(_cursorIndexOfETag)
                            }
                            val _tmpIsDefault: Boolean
                            val _tmp: Int
                            _tmp = __cursor.getInt(_cursorIndexOfIsDefault)
                            _tmpIsDefault = _tmp != 0
                            val _tmpTypeId: Int
                            _tmpTypeId = __cursor.getInt(_cursorIndexOfTypeId)
                            val _tmpArType: String?
                            if (__cursor.isNull(_cursorIndexOfArType)) {
                                _tmpArType = null
                            } else {
                                _tmpArType = __cursor.getString(_cursorIndexOfArType)
                            }
                            // As in observeEffects, a NULL name, uri or arType throws here and the
                            // suspend call fails with that exception.
                            _item = ArEffect(
                                _tmpId,
                                _tmpName!!,
                                _tmpUri!!,
                                _tmpPreview,
                                _tmpETag,
                                _tmpIsDefault,
                                _tmpTypeId,
                                _tmpArType!!
                            )
                            _result.add(_item)
                        }
                        return _result
                    } finally {
                        __cursor.close()
                        _statement.release()
                    }
                }
            })
    }

    /**
     * Returns the effect whose name equals the argument, or null when no row has that name.
     */
    override suspend fun findEffect(name: String?): ArEffect? {
        val _sql: String = "SELECT * FROM areffect WHERE name = ?"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        // A null name binds NULL, and because name = NULL is never true in SQL, a null argument
        // always finds no row and returns null.
        if (name == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, name)
        }
        // Each call gets its own signal, so cancelling one lookup does not affect another.
        val _cancellationSignal: CancellationSignal = CancellationSignal()
        return CoroutinesRoom.execute(__db, false, _cancellationSignal,
            object : Callable<ArEffect?> {
                @Throws(Exception::class)
                override fun call(): ArEffect? {
                    val __cursor: Cursor = query(__db, _statement, false, null)
                    try {
                        val _cursorIndexOfId: Int = getColumnIndexOrThrow(__cursor, "id")
                        val _cursorIndexOfName: Int = getColumnIndexOrThrow(__cursor, "name")
                        val _cursorIndexOfUri: Int = getColumnIndexOrThrow(__cursor, "uri")
                        val _cursorIndexOfPreview: Int = getColumnIndexOrThrow(__cursor, "preview")
                        val _cursorIndexOfETag: Int = getColumnIndexOrThrow(__cursor, "eTag")
                        val _cursorIndexOfIsDefault: Int = getColumnIndexOrThrow(__cursor, "isDefault")
                        val _cursorIndexOfTypeId: Int = getColumnIndexOrThrow(__cursor, "typeId")
                        val _cursorIndexOfArType: Int = getColumnIndexOrThrow(__cursor, "arType")
                        val _result: ArEffect?
                        if (__cursor.moveToFirst()) {
                            val _tmpId: Int
                            _tmpId = __cursor.getInt(_cursorIndexOfId)
                            val _tmpName: String?
                            if (__cursor.isNull(_cursorIndexOfName)) {
                                _tmpName = null
                            } else {
                                _tmpName = __cursor.getString(_cursorIndexOfName)
                            }
                            val _tmpUri: String?
                            if (__cursor.isNull(_cursorIndexOfUri)) {
                                _tmpUri = null
                            } else {
                                _tmpUri = __cursor.getString(_cursorIndexOfUri)
                            }
                            val _tmpPreview: String?
                            if (__cursor.isNull(_cursorIndexOfPreview)) {
                                _tmpPreview = null
                            } else {
                                _tmpPreview = __cursor.getString(_cursorIndexOfPreview)
                            }
                            val _tmpETag: String?
                            if (__cursor.isNull(_cursorIndexOfETag)) {
                                _tmpETag = null
                            } else {
                                _tmpETag = __cursor.getString(_cursorIndexOfETag)
                            }
                            val _tmpIsDefault: Boolean
                            val _tmp: Int
                            _tmp = __cursor.getInt(_cursorIndexOfIsDefault)
                            _tmpIsDefault = _tmp != 0
                            val _tmpTypeId: Int
                            _tmpTypeId = __cursor.getInt(_cursorIndexOfTypeId)
                            val _tmpArType: String?
                            if (__cursor.isNull(_cursorIndexOfArType)) {
                                _tmpArType = null
                            } else {
                                _tmpArType = __cursor.getString(_cursorIndexOfArType)
                            }
                            _result = ArEffect(
                                _tmpId,
                                _tmpName!!,
                                _tmpUri!!,
                                _tmpPreview,
                                _tmpETag,
                                _tmpIsDefault,
                                _tmpTypeId,
                                _tmpArType!!
                            )
                        } else {
                            // No match gives null instead of throwing; getEffectsByName turns that
                            // null into an Error holding EffectNotFoundException.
                            _result = null
                        }
                        return _result
                    } finally {
                        __cursor.close()
                        // Released with the cursor in finally, so a failed mapping still hands the
                        // query back.
                        _statement.release()
                    }
                }
            })
    }

    /**
     * Writes one row with INSERT OR REPLACE, so an effect whose id already exists overwrites that
     * row instead of failing.
     */
    override suspend fun insertEffect(effect: ArEffect) {
        // The true flag marks this Callable as a write for CoroutinesRoom; the Callable still
        // opens and ends its own transaction.
        return CoroutinesRoom.execute(__db, true,
            object : Callable<Unit> {
                @Throws(Exception::class)
                override fun call() {
                    // beginTransaction runs before the try and endTransaction in finally, so the
                    // transaction ends even if the insert throws; it is marked successful only
                    // after a successful insert.
                    __db.beginTransaction()
                    try {
                        // insert acquires, binds and releases the shared statement by itself, so
                        // nothing here holds it.
                        __insertionAdapterOfArEffect.insert(effect)
                        __db.setTransactionSuccessful()
                    } finally {
                        __db.endTransaction()
                    }
                }
            })
    }

    /**
     * Writes every effect in one transaction, so a failure on any entity leaves none of them
     * stored. Duplicate ids in the list end with the last one: for two effects with id 3 named a
     * and then b, the row ends up named b.
     */
    override suspend fun insertEffects(effects: List<ArEffect>) {
        return CoroutinesRoom.execute(__db, true,
            object : Callable<Unit> {
                @Throws(Exception::class)
                override fun call() {
                    __db.beginTransaction()
                    try {
                        // One statement is bound and executed for every entity. An empty list
                        // executes nothing, but the transaction still runs.
                        val _stmt: SupportSQLiteStatement = __insertionAdapterOfArEffect.acquire()
                        try {
                            for (_entity in effects) {
                                __insertionAdapterOfArEffect.bind(_stmt, _entity)
                                // The row id returned by executeInsert is not used.
                                _stmt.executeInsert()
                            }
                        } finally {
                            // The statement is handed back in the inner finally, before the
                            // transaction is marked successful, whether or not an entity failed.
                            __insertionAdapterOfArEffect.release(_stmt)
                        }
                        // Reached only when every entity was inserted and the statement was handed
                        // back; if an insert threw, endTransaction rolls back all inserts of this
                        // call.
                        __db.setTransactionSuccessful()
                    } finally {
                        __db.endTransaction()
                    }
                }
            })
    }

    /**
     * Removes every row whose eTag is NULL and keeps those that have one; for three rows with
     * eTags null, null and a value, only the last remains.
     */
    override suspend fun deleteInitialEffects() {
        return CoroutinesRoom.execute(__db, true,
            object : Callable<Unit> {
                @Throws(Exception::class)
                override fun call() {
                    // Obtained before the transaction begins, and handed back in the outer finally
                    // only after it has ended.
                    val _stmt: SupportSQLiteStatement =
                        __preparedStmtOfDeleteInitialEffects.acquire()
                    __db.beginTransaction()
                    try {
                        // The count of deleted rows is dropped; zero matches is not an error.
                        _stmt.executeUpdateDelete()
                        __db.setTransactionSuccessful()
                    } finally {
                        __db.endTransaction()
                        __preparedStmtOfDeleteInitialEffects.release(_stmt)
                    }
                }
            })
    }

    /**
     * Deletes the row with this effect's id; an id with no stored row deletes nothing and does not
     * throw.
     */
    override suspend fun deleteEffect(effect: ArEffect) {
        return CoroutinesRoom.execute(__db, true,
            object : Callable<Unit> {
                @Throws(Exception::class)
                override fun call() {
                    __db.beginTransaction()
                    try {
                        // Obtained inside the try, so the transaction still ends if binding or
                        // executing fails.
                        val _stmt: SupportSQLiteStatement = __deletionAdapterOfArEffect.acquire()
                        try {
                            __deletionAdapterOfArEffect.bind(_stmt, effect)
                            _stmt.executeUpdateDelete()
                        } finally {
                            __deletionAdapterOfArEffect.release(_stmt)
                        }
                        // Marked successful only after the delete ran without throwing; otherwise
                        // endTransaction rolls it back.
                        __db.setTransactionSuccessful()
                    } finally {
                        __db.endTransaction()
                    }
                }
            })
    }
}

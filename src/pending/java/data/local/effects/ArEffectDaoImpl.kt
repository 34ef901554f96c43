package data.local.effects

import android.database.Cursor
import android.os.CancellationSignal
import androidx.lifecycle.m1_2
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.facebook.react.uimanager.r0_2
import d7.a0_2
import d7.k_2
import d7.m_2
import d7.v_2
import d7.x_2
import data.sqlite.f_2
import java.util.Locale
import java.util.concurrent.Callable
import database.y_2

/**
 * Maps rows of the areffect table to ArEffect values. Each suspend method passes its work to r0_2
 * as a Callable.
 */
class ArEffectDaoImpl(__db: v_2) : EffectDao {
    private val __db: v_2 = __db
    private val __insertionAdapterOfArEffect: ArEffectInsertionAdapter
    private val __deletionAdapterOfArEffect: ArEffectDeletionAdapter
    private val __preparedStmtOfDeleteInitialEffects: DeleteInitialEffectsQuery

    init {
        __insertionAdapterOfArEffect = ArEffectInsertionAdapter(__db)
        __deletionAdapterOfArEffect = ArEffectDeletionAdapter(__db)
        // Created but not kept
        ArEffectUpdateAdapter(__db)
        __preparedStmtOfDeleteInitialEffects = DeleteInitialEffectsQuery(__db)
        // Created but not kept
        DeleteAllEffectsQuery(__db)
    }

    override fun getStyle(): a0_2<List<ArEffect>> {
        val _sql: String = "SELECT * FROM areffect"
        // The first argument is 0 here and 1 in findEffect, matching the number of ? placeholders
        // in each query.
        val _statement: x_2 = x_2.f(0, _sql)
        val _tracker: m_2 = __db.e
        // The names are checked before the result object is built, so an unknown table fails at
        // once with IllegalArgumentException.
        val _tableNames: Array<String> = _tracker.d(arrayOf("areffect"))
        // Every observed table has to be known to the tracker
        for (_tableName in _tableNames) {
            // Locale.US keeps lower-casing independent of the device locale; under a Turkish
            // locale "I" would become a dotless i and the lookup could miss.
            if (!_tracker.d.containsKey(_tableName.lowercase(Locale.US))) {
                throw IllegalArgumentException("There is no table with name " + _tableName)
            }
        }
        val _container: k_2 = _tracker.j
        // _tableNames is passed along with the callable, tying this result to the areffect table.
        return a0_2(_container.a, _container,
            object : Callable<List<ArEffect>> {
                @Throws(Exception::class)
                override fun call(): List<ArEffect> {
                    // The cursor is closed in finally, even if reading a row throws.
                    val __cursor: Cursor = y_2.k(__db, _statement)
                    try {
                        // Column positions are looked up once per query by name, not per row, so
                        // the column order of SELECT * does not matter.
                        val _cursorIndexOfId: Int = m1_2.j(__cursor, "id")
                        val _cursorIndexOfName: Int = m1_2.j(__cursor, "name")
                        val _cursorIndexOfUri: Int = m1_2.j(__cursor, "uri")
                        val _cursorIndexOfPreview: Int = m1_2.j(__cursor, "preview")
                        val _cursorIndexOfETag: Int = m1_2.j(__cursor, "eTag")
                        val _cursorIndexOfIsDefault: Int = m1_2.j(__cursor, "isDefault")
                        val _cursorIndexOfTypeId: Int = m1_2.j(__cursor, "typeId")
                        val _cursorIndexOfArType: Int = m1_2.j(__cursor, "arType")
                        val _result: MutableList<ArEffect> =
                            ArrayList<ArEffect>(__cursor.getCount())
                        while (__cursor.moveToNext()) {
                            val _item: ArEffect
                            val _tmpId: Int
                            // id, isDefault and typeId are read without a null check, unlike the
                            // text columns.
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
                            // Any non-zero value reads as true, e.g. 1 -> true, 0 -> false. This
                            // matches the 1/0 written by the insertion adapter.
                            _tmpIsDefault = _tmp != 0
                            val _tmpTypeId: Int
                            _tmpTypeId = __cursor.getInt(_cursorIndexOfTypeId)
                            val _tmpArType: String?
                            if (__cursor.isNull(_cursorIndexOfArType)) {
                                _tmpArType = null
                            } else {
                                _tmpArType = __cursor.getString(_cursorIndexOfArType)
                            }
                            _item = ArEffect(
                                _tmpId,
                                _tmpName,
                                _tmpUri,
                                _tmpPreview,
                                _tmpETag,
                                _tmpIsDefault,
                                _tmpTypeId,
                                _tmpArType
                            )
                            _result.add(_item)
                        }
                        return _result
                    } finally {
                        __cursor.close()
                    }
                }

                // This statement is not released after each call. It is released only when this
                // callable object is finalized.
                protected fun finalize() {
                    _statement.release()
                }
            }, _tableNames)
    }

    /**
     * Unlike getStyle, this query is released in the same finally as the cursor, after one run.
     */
    override suspend fun getEffects(): List<ArEffect> {
        val _sql: String = "SELECT * FROM areffect"
        val _statement: x_2 = x_2.f(0, _sql)
        // A new signal is made for each call and handed to r0_2.b together with the callable.
        val _cancellationSignal: CancellationSignal = CancellationSignal()
        return r0_2.b(__db, _cancellationSignal,
            object : Callable<List<ArEffect>> {
                @Throws(Exception::class)
                override fun call(): List<ArEffect> {
                    val __cursor: Cursor = y_2.k(__db, _statement)
                    try {
                        val _cursorIndexOfId: Int = m1_2.j(__cursor, "id")
                        val _cursorIndexOfName: Int = m1_2.j(__cursor, "name")
                        val _cursorIndexOfUri: Int = m1_2.j(__cursor, "uri")
                        val _cursorIndexOfPreview: Int = m1_2.j(__cursor, "preview")
                        val _cursorIndexOfETag: Int = m1_2.j(__cursor, "eTag")
                        val _cursorIndexOfIsDefault: Int = m1_2.j(__cursor, "isDefault")
                        val _cursorIndexOfTypeId: Int = m1_2.j(__cursor, "typeId")
                        val _cursorIndexOfArType: Int = m1_2.j(__cursor, "arType")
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
                            _item = ArEffect(
                                _tmpId,
                                _tmpName,
                                _tmpUri,
                                _tmpPreview,
                                _tmpETag,
                                _tmpIsDefault,
                                _tmpTypeId,
                                _tmpArType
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

    override suspend fun findEffect(name: String?): ArEffect? {
        val _sql: String = "SELECT * FROM areffect WHERE name = ?"
        // Placeholders are bound by 1-based index.
        val _statement: x_2 = x_2.f(1, _sql)
        // A null name binds SQL NULL. "name = NULL" is never true in SQL, so a null name finds no
        // row and the result is null.
        if (name == null) {
            _statement.v0(1)
        } else {
            _statement.Y(1, name)
        }
        val _cancellationSignal: CancellationSignal = CancellationSignal()
        return r0_2.b(__db, _cancellationSignal,
            object : Callable<ArEffect?> {
                @Throws(Exception::class)
                override fun call(): ArEffect? {
                    val __cursor: Cursor = y_2.k(__db, _statement)
                    try {
                        val _cursorIndexOfId: Int = m1_2.j(__cursor, "id")
                        val _cursorIndexOfName: Int = m1_2.j(__cursor, "name")
                        val _cursorIndexOfUri: Int = m1_2.j(__cursor, "uri")
                        val _cursorIndexOfPreview: Int = m1_2.j(__cursor, "preview")
                        val _cursorIndexOfETag: Int = m1_2.j(__cursor, "eTag")
                        val _cursorIndexOfIsDefault: Int = m1_2.j(__cursor, "isDefault")
                        val _cursorIndexOfTypeId: Int = m1_2.j(__cursor, "typeId")
                        val _cursorIndexOfArType: Int = m1_2.j(__cursor, "arType")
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
                                _tmpName,
                                _tmpUri,
                                _tmpPreview,
                                _tmpETag,
                                _tmpIsDefault,
                                _tmpTypeId,
                                _tmpArType
                            )
                        } else {
                            _result = null
                        }
                        return _result
                    } finally {
                        __cursor.close()
                        _statement.release()
                    }
                }
            })
    }

    override suspend fun insertEffect(effect: ArEffect) {
        return r0_2.c(__db,
            object : Callable<Unit> {
                @Throws(Exception::class)
                override fun call() {
                    // c() runs before the try and k() runs in finally, so k() runs even if the
                    // insert throws. p() is reached only after a successful insert.
                    __db.c()
                    try {
                        __insertionAdapterOfArEffect.f(effect)
                        __db.p()
                    } finally {
                        __db.k()
                    }
                }
            })
    }

    override suspend fun insertEffects(effects: List<ArEffect>) {
        return r0_2.c(__db,
            object : Callable<Unit> {
                @Throws(Exception::class)
                override fun call() {
                    __db.c()
                    try {
                        // One statement is bound and executed for every entity. An empty list
                        // executes nothing, but c(), p() and k() still run.
                        val _stmt: f_2 = __insertionAdapterOfArEffect.a()
                        try {
                            // Because the insert is INSERT OR REPLACE, duplicates within the list
                            // do not fail. Of two entries with id 5, the second one's values
                            // remain.
                            for (_entity in effects) {
                                __insertionAdapterOfArEffect.e(_stmt, _entity)
                                _stmt.U()
                            }
                        } finally {
                            // The statement is handed back in the inner finally, before p(),
                            // whether or not an entity failed.
                            __insertionAdapterOfArEffect.d(_stmt)
                        }
                        __db.p()
                    } finally {
                        __db.k()
                    }
                }
            })
    }

    override suspend fun deleteInitialEffects() {
        return r0_2.c(__db,
            object : Callable<Unit> {
                @Throws(Exception::class)
                override fun call() {
                    // Obtained before c(), and handed back in the outer finally only after k() has
                    // run.
                    val _stmt: f_2 =
                        __preparedStmtOfDeleteInitialEffects.a()
                    __db.c()
                    try {
                        // Removes only rows whose eTag is NULL. Rows with any eTag value stay.
                        _stmt.w()
                        __db.p()
                    } finally {
                        __db.k()
                        __preparedStmtOfDeleteInitialEffects.d(_stmt)
                    }
                }
            })
    }

    override suspend fun deleteEffect(effect: ArEffect) {
        return r0_2.c(__db,
            object : Callable<Unit> {
                @Throws(Exception::class)
                override fun call() {
                    __db.c()
                    try {
                        // Obtained inside the try, so k() still runs if binding or executing
                        // fails.
                        val _stmt: f_2 = __deletionAdapterOfArEffect.a()
                        try {
                            // Only the id is bound. An id with no row deletes nothing and raises
                            // no error.
                            __deletionAdapterOfArEffect.e(_stmt, effect)
                            _stmt.w()
                        } finally {
                            __deletionAdapterOfArEffect.d(_stmt)
                        }
                        __db.p()
                    } finally {
                        __db.k()
                    }
                }
            })
    }
}

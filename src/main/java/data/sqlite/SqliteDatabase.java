/*
 * Declares a closable SQLite database handle with transaction begin, success marking and end,
 * statement compiling, raw SQL execution, lock and open checks, and queries with an optional
 * cancellation signal.
 */
package data.sqlite;

import android.database.Cursor;
import android.database.SQLException;
import android.os.CancellationSignal;

import java.io.Closeable;

public interface SqliteDatabase extends Closeable {
    void beginTransaction();

    void beginTransactionNonExclusive();

    SqliteStatement compileStatement(String sql);

    void endTransaction();

    void execSQL(String sql) throws SQLException;

    boolean inTransaction();

    boolean isDbLockedByCurrentThread();

    boolean isOpen();

    Cursor query(SqliteQuery sqliteQuery);

    Cursor query(SqliteQuery sqliteQuery, CancellationSignal cancellationSignal);

    void setTransactionSuccessful();
}

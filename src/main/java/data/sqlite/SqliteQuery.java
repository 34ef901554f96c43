/*
 * Declares a query that gives its SQL and binds its arguments to a program.
 */
package data.sqlite;

public interface SqliteQuery {
    void bindTo(SqliteProgram sqliteProgram);

    String getSql();
}

/*
 * Declares a compiled statement that runs updates or deletes, or returns one long value.
 */
package data.sqlite;

public interface SqliteStatement extends SqliteProgram {
    int executeUpdateDelete();

    long simpleQueryForLong();
}

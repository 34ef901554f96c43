/*
 * Room schema migrations for the ArEffect table, stepping from version 1 to 2 and from 2 to 3.
 */
package data.local.effects;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class EffectMigrations {

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            // A NOT NULL column needs a default so that rows already in the table get a value when
            // arType is added.
            database.execSQL("ALTER TABLE ArEffect ADD COLUMN arType TEXT NOT NULL DEFAULT ''");
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            // Empties the table before adding isDefault, so every stored effect is dropped on this
            // upgrade.
            database.execSQL("DELETE FROM ArEffect");
            database.execSQL("ALTER TABLE ArEffect ADD COLUMN isDefault INTEGER NOT NULL DEFAULT 0");
        }
    };
}

package data.local.effects;

import e7.a_2;

import i7.c_2;

public final class EffectMigrations {

    public static final a_2 MIGRATION_1_2 = new a_2(1, 2) {
        @Override
        public final void a(c_2 database) {
            // Existing rows get an empty arType instead of NULL.
            database.u("ALTER TABLE ArEffect ADD COLUMN arType TEXT NOT NULL DEFAULT ''");
        }
    };

    public static final a_2 MIGRATION_2_3 = new a_2(2, 3) {
        @Override
        public final void a(c_2 database) {
            // The delete runs first, so version 3 always starts with an empty table and no earlier
            // row keeps isDefault 0.
            database.u("DELETE FROM ArEffect");
            database.u("ALTER TABLE ArEffect ADD COLUMN isDefault INTEGER NOT NULL DEFAULT 0");
        }
    };
}

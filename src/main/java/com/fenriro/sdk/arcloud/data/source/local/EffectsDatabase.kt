/*
 * Room database type that gives out the one DAO for stored effects.
 */
package com.fenriro.sdk.arcloud.data.source.local

import androidx.room.RoomDatabase
import data.local.effects.EffectDao

public abstract class EffectsDatabase : RoomDatabase() {
    public abstract fun getEffectDao(): EffectDao
}

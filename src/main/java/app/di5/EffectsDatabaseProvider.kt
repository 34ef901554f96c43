package app.di5

import androidx.room.Room
import com.fenriro.sdk.arcloud.data.source.local.EffectsDatabase
import data.local.effects.EffectMigrations
import data.local.effects.EffectsLocalDataSource
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EffectsDatabaseProvider : (Scope, ParametersHolder) -> Any {

    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val context = scope.androidApplication().applicationContext
        // The two migrations let an existing "Effects" database reach version 3 in place. The
        // built database's getEffectDao() result is wrapped in EffectsLocalDataSource.
        return Room.databaseBuilder(context, EffectsDatabase::class.java, "Effects")
            .addMigrations(EffectMigrations.MIGRATION_1_2)
            .addMigrations(EffectMigrations.MIGRATION_2_3)
            .build()
            .getEffectDao()
            .let(::EffectsLocalDataSource)
    }

}

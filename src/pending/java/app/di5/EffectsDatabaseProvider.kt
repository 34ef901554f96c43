package app.di5

import app.ui.DatabaseBuilders
import com.fenriro.sdk.arcloud.data.source.local.EffectsDatabase
import data.local.effects.EffectMigrations
import data.local.effects.EffectsLocalDataSource
import extensions.androidApplication
import parameter.ParametersHolder
import scope.KoinScope

internal object EffectsDatabaseProvider : (KoinScope, ParametersHolder) -> Any {

    override fun invoke(scope: KoinScope, parameters: ParametersHolder): Any {
        val context = scope.androidApplication().applicationContext
        // The two migrations let an existing "Effects" database reach version 3 in place. The
        // built database's r() result is wrapped in EffectsLocalDataSource.
        return DatabaseBuilders.databaseBuilder(context, EffectsDatabase::class.java, "Effects")
            .addMigrations(EffectMigrations.MIGRATION_1_2)
            .addMigrations(EffectMigrations.MIGRATION_2_3)
            .build()
            .r()
            .let(::EffectsLocalDataSource)
    }

}

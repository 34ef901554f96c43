/*
 * Builds the export directory URI by appending an "export" segment to the app's external files
 * directory, throwing NullPointerException when that directory is unavailable, so resolving the
 * binding fails instead of yielding null.
 */
package app.di2

import android.content.Context
import android.net.Uri
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ExportDirUriDefinition : Function2<Scope, ParametersHolder, Uri> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Uri {
        val context: Context = scope.get(null, null)
        return context.getExternalFilesDir("")?.let { Uri.fromFile(it) }?.let {
            it.buildUpon()
                ?.appendPath("export")
        }
                    ?.build() ?: throw NullPointerException("exportDir should't be null!")
    }

}

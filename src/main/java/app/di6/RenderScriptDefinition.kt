/*
 * Builds a RenderScriptBlur over a new RenderScript instance created from the Koin-provided
 * Android context.
 */
package app.di6

import org.koin.android.ext.koin.androidContext

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import android.renderscript.RenderScript
import app.blur.RenderScriptBlur

private val RenderScriptDefinition: Scope.(ParametersHolder) -> Any = {
    RenderScriptBlur(RenderScript.create(androidContext()))
}

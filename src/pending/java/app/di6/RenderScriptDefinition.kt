package app.di6

import android.renderscript.RenderScript
import app.blur.RenderScriptBlur
import dt.f

/**
 * Each run creates a new RenderScript context and passes it to RenderScriptBlur.
 */
private val RenderScriptDefinition: v90.b_2.(s90.a_2) -> Any = {
    RenderScriptBlur(RenderScript.create(f()))
}

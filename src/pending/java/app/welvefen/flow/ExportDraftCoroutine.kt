/*
 * Suspending call that runs export() on the view model's v property, so it must be invoked from a
 * coroutine.
 */
package app.welvefen.flow

import app.effects.ui.Draft
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.ve.flow.WelveFenViewModel
import kotlinx.coroutines.CoroutineScope

class ExportDraftCoroutine(
    private val scope: CoroutineScope,
    private val model: WelveFenViewModel,
    private val activity: WelveFenActivity,
    private val draft: Draft
) {
    suspend operator fun invoke() {
        model.v.export()
    }
}

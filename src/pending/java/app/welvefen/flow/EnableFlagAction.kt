/*
 * An action that sets viewModel.u.isEnabled to true each time it is invoked.
 */
package app.welvefen.flow

import com.fenriro.sdk.ve.flow.WelveFenViewModel

internal class EnableFlagAction(private val viewModel: WelveFenViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.u.isEnabled = true
    }
}

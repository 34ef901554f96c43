/*
 * A draft callback that ignores its draft and does nothing.
 */
package app.welvefen.flow

import app.effects.ui.Draft

internal object NoOpResultAction : (Draft) -> Unit {
    override fun invoke(draft: Draft) {}
}

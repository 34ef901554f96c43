/*
 * A track-data callback that ignores its argument, null included, and does nothing.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import app.effects.ui.TrackData

object EditorNoOpLambda : Function1<TrackData?, Unit> {
    public override operator fun invoke(trackData: TrackData?) {}
}

/*
 * Suspends while editStateFlow keeps emitting, passing each edit state to a DalsaLorCollector
 * bound to the sheet.
 */
package app.captions.callbacks

import com.fenriro.sdk.veui.ui.captions.CaptionsBottomSheet

internal suspend fun observeCaptionEdits(sheet: CaptionsBottomSheet) {
    val viewModel = sheet.u0()
    viewModel.editStateFlow.collect(DalsaLorCollector(sheet))
}

/*
 * Works as a property delegate: every assignment of a view state runs afterChange, which drives
 * the blur view and the activity's fileScanner loader. Idle fades the blur out and hides the
 * loader. Import and export states at progress 0 fade the blur in and show the loader with a
 * message and callback for that state; any other progress only updates the loader.
 */
package com.fenriro.sdk.ve.flow

import app.welvefen.flow.StopPlaybackAction
import app.view.setFadeVisibility
import app.editor2.LoadingMessage
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Observes view state of the [WelveFenActivity] and shows corresponding
 * loaders if necessary.
 */
class StateObserver(
    initialValue: WelveFenActivity.ViewState.Idle,
    private val activity: WelveFenActivity
) : ObservableProperty<WelveFenActivity.ViewState>(initialValue) {

    /**
     * oldValue is ignored, so assigning an equal state again repeats the same calls.
     */
    override fun afterChange(
        property: KProperty<*>,
        oldValue: WelveFenActivity.ViewState,
        newValue: WelveFenActivity.ViewState
    ) {
        if (newValue is WelveFenActivity.ViewState.Idle) {
            activity.binding.welveFenBlurView.setFadeVisibility(false)
            activity.viewModel.fileScanner.hide(activity.supportFragmentManager)
        } else if (newValue is WelveFenActivity.ViewState.ImportVideo) {
            val progress = newValue.progress
            // Progress 0 opens the loader; a later state with progress 40 only passes 40 to
            // setProgress.
            if (progress == 0) {
                activity.binding.welveFenBlurView.setFadeVisibility(true)
                activity.viewModel.fileScanner.show(
                    activity.supportFragmentManager,
                    LoadingMessage.IMPORT,
                    ViewModelSetupAction(activity)
                )
            } else {
                activity.viewModel.fileScanner.setProgress(progress)
            }
        } else if (newValue is WelveFenActivity.ViewState.ExportVideo) {
            val progress = newValue.progress
            // Same as import, but the loader gets StopPlaybackAction as its callback.
            if (progress == 0) {
                activity.binding.welveFenBlurView.setFadeVisibility(true)
                activity.viewModel.fileScanner.show(
                    activity.supportFragmentManager,
                    LoadingMessage.EXPORT,
                    StopPlaybackAction(activity)
                )
            } else {
                activity.viewModel.fileScanner.setProgress(progress)
            }
        }
    }
}

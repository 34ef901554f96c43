/*
 * Lays out a vertical list like LinearLayoutManager but reports no support for predictive item
 * animations.
 */
package com.fenriro.sdk.garnerex.ui.musiclibrary

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

internal class NoPredictiveAnimationsLinearLayoutManager(context: Context) :
    LinearLayoutManager(context) {
    override fun supportsPredictiveItemAnimations(): Boolean = false
}

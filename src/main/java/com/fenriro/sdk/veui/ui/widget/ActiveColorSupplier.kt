/*
 * Supplies the active seek-bar color, resolved from resources through the stored context on each
 * call.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import androidx.core.content.ContextCompat
import com.misavia.learning.R

internal class ActiveColorSupplier(private val context: Context) : () -> Int {
    override fun invoke(): Int = ContextCompat.getColor(context, R.color.speed_seekbar_active)
}

/*
 * Reuses the base view's attribute handling, then limits the title to one line ending in an
 * ellipsis, replacing any marquee ellipsizing the attributes set.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.text.TextUtils.TruncateAt
import android.util.AttributeSet

/**
 * One line titled image view
 */
internal class TitledImageViewOneLine : TitledImageView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, DEFAULT_VALUE) {
        binding.titledImageText.let {
            it.setLines(1)
            it.ellipsize = TruncateAt.END
        }
    }
}

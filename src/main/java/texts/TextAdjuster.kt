package texts

import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatEditText
import app.core.ext.setTextSizeIfChanged
import com.misavia.learning.R

/**
 * Fits a sticker's text field to its text: the longer the text, the smaller the type and the
 * narrower the vertical padding.
 */
object TextAdjuster {
    private val textSizes = intArrayOf(
        R.dimen.interaction_text_size_1, R.dimen.interaction_text_size_2,
        R.dimen.interaction_text_size_3, R.dimen.interaction_text_size_4
    )
    private val paddings = intArrayOf(
        R.dimen.interaction_text_padding_1, R.dimen.interaction_text_padding_2,
        R.dimen.interaction_text_padding_3, R.dimen.interaction_text_padding_4
    )

    @JvmStatic
    fun adjust(editText: AppCompatEditText, text: CharSequence?) {
        // Length buckets: null or up to 16 → 1, 17–22 → 2, 23–30 → 3, 31–40 → 4; above 40
        // stays at 1.
        val length = text?.length ?: 0
        val bucket = when {
            length <= 16 || length > 40 -> 0
            length <= 22 -> 1
            length <= 30 -> 2
            else -> 3
        }
        val textSize = editText.resources.getDimensionPixelSize(textSizes[bucket])
        val padding = editText.resources.getDimensionPixelOffset(paddings[bucket])
        editText.setTextSizeIfChanged(textSize.toFloat())
        editText.setPadding(editText.paddingLeft, padding, editText.paddingRight, padding)
        // Each compound drawable becomes a textSize square.
        editText.compoundDrawables.forEach { drawable: Drawable? ->
            drawable?.setBounds(0, 0, textSize, textSize)
        }
    }
}

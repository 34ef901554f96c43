/*
 * Maps an editor aspect setting to its icon and title resources. Only the 4:3, 4:5 and 9:16 icons
 * depend on useV2, and any setting matching no branch gets the original-aspect icon and title.
 */
package app.editor.view

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.data.EditorAspectSettings.Custom
import com.fenriro.sdk.ve.data.EditorAspectSettings.Free
import com.fenriro.sdk.ve.data.EditorAspectSettings._16_9
import com.fenriro.sdk.ve.data.EditorAspectSettings._1_1
import com.fenriro.sdk.ve.data.EditorAspectSettings._3_4
import com.fenriro.sdk.ve.data.EditorAspectSettings._4_3
import com.fenriro.sdk.ve.data.EditorAspectSettings._4_5
import com.fenriro.sdk.ve.data.EditorAspectSettings._9_16
import com.misavia.learning.R

/**
 * For example, a _4_5 setting gives ic_aspect_v2_4_5 when useV2 is true and ic_aspect_4_5
 * otherwise, while _3_4 gives the v2 drawable either way.
 */
@DrawableRes
internal fun EditorAspectSettings.aspectIconRes(useV2: Boolean): Int = when (this) {
	is _3_4 -> R.drawable.ic_aspect_v2_3_4
	is _1_1 -> R.drawable.ic_aspect_v2_1_1
	is _4_3 -> if (useV2) R.drawable.ic_aspect_v2_4_3 else R.drawable.ic_aspect_4_3
	is _4_5 -> if (useV2) R.drawable.ic_aspect_v2_4_5 else R.drawable.ic_aspect_4_5
	is _9_16 -> if (useV2) R.drawable.ic_aspect_v2_9_16 else R.drawable.ic_aspect_9_16
	is _16_9 -> R.drawable.ic_aspect_16_9
	is Free -> R.drawable.ic_aspects_free
	is Custom -> R.drawable.ic_aspect_v2_custom
	else -> R.drawable.ic_aspect_original
}

/**
 * Titles ignore useV2, so a setting keeps the same label whichever icon set is shown.
 */
@StringRes
internal fun EditorAspectSettings.aspectTitleRes(): Int = when (this) {
	is Free -> R.string.aspect_free
	is _16_9 -> R.string.aspect_16_9
	is _4_3 -> R.string.aspect_4_3
	is _3_4 -> R.string.aspect_3_4
	is _1_1 -> R.string.aspect_1_1
	is _4_5 -> R.string.aspect_4_5
	is _9_16 -> R.string.aspect_9_16
	Custom -> R.string.aspect_custom
	else -> R.string.aspect_original
}

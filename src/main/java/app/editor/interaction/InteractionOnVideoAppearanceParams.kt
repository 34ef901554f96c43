package app.editor.interaction

import android.os.Parcelable
import androidx.annotation.ColorInt
import kotlinx.parcelize.Parcelize

/**
 * Parcelable, so the appearance fits in a Bundle. Colors are packed ARGB ints.
 */
@Parcelize
data class InteractionOnVideoAppearanceParams(
  val bgType: ColorBackground,
  @ColorInt val hintTextColor: Int,
  @ColorInt val textColor: Int,
  @ColorInt val answerBgColor: Int,
) : Parcelable

/** The name the interaction screen and its colour pages use for a sticker's appearance. */
typealias AppearanceParams = InteractionOnVideoAppearanceParams

package captions

import androidx.annotation.StringRes
import com.misavia.learning.R

/**
 * A language that captions are transcribed in, with the name the language list shows. Sessions
 * store it by name, so a constant must keep its name once written.
 */
enum class CaptionsLanguage(@StringRes val text: Int) {
    ENGLISH(R.string.captions_language_english),
}

package captions

import androidx.annotation.StringRes
import com.misavia.learning.R

/**
 * A language that captions are transcribed in, with the name the language list shows. Sessions
 * store it by name, so a constant must keep its name once written. The code goes to the captions
 * upload as its Content-Language.
 */
enum class CaptionsLanguage(@StringRes val text: Int, val code: String) {
    ENGLISH(R.string.captions_language_english, "en"),
}

/*
 * Pairs a captions language with its selected flag for a selection list.
 */
package dalsalor

import captions.CaptionsLanguage

data class CaptionsLanguageSelectionItem(
    val captionsLanguage: CaptionsLanguage,
    val isSelected: Boolean
)

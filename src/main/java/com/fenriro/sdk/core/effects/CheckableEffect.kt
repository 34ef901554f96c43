package com.fenriro.sdk.core.effects

/**
 * Warpper to mark effect as selected
 *
 * @param checked whether effect was selected
 * @param uncheckable whether this effect can not be unchecked - style as RADIO BUTTON
 */
data class CheckableEffect(val effect: Effect, val checked: Boolean = false, val uncheckable: Boolean = true) {
}

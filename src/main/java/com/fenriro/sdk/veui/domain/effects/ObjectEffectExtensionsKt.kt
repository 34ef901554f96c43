/*
 * Converts an object effect's coordinates into a RectParams and decides whether a timeline item is
 * a caption-style text effect.
 */
package com.fenriro.sdk.veui.domain.effects

import android.graphics.Matrix
import com.fenriro.sdk.core.effects.RectParams
import com.facebook.react.uimanager.events.BoxCorners
import app.effects.model.TimelineItem

/**
 * Builds a new RectParams on each call and has BoxCorners.setCorners fill it from the coordinate
 * fields with a new identity Matrix.
 */
fun ObjectEffect.toRectParams(): RectParams {
    return RectParams().also { params ->
        BoxCorners.setCorners(
            params,
            getCoordinatesParams().x,
            getCoordinatesParams().y,
            getCoordinatesParams().width,
            getCoordinatesParams().height,
            getCoordinatesParams().scale,
            getCoordinatesParams().rotation,
            Matrix(),
        )
    }
}

/**
 * True only for a TextEffect flagged isCaption, or one whose appearanceParams mark it as a caption
 * effect; every other kind returns false.
 */
fun ObjectEffect.isCaptionOrStyled(): Boolean {
    return this is ObjectEffect.TextEffect && (this.isCaption || this.appearanceParams.isCaptionEffect)
}

/**
 * The type check smart-casts the item so the ObjectEffect extension applies; any other
 * TimelineItem returns false.
 */
fun TimelineItem.isStyledCaption(): Boolean {
    return this is ObjectEffect.TextEffect && isCaptionOrStyled()
}

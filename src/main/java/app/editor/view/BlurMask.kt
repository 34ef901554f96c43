/*
 * Builds alpha-only masks in which one shape is opaque and everything else is transparent.
 * createShapeMask allocates an ALPHA_8 bitmap of the given size and passes it to drawShapeMask,
 * which clears the bitmap and fills a circle or rectangle taken from the box coordinates.
 */
package app.editor.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import kotlin.math.min

internal fun createShapeMask(
    width: Int,
    height: Int,
    coordinates: ObjectEffectCoordinatesParams,
    shapeType: ObjectEffect.BlurEffect.ShapeType
) : Bitmap {
    return Bitmap.createBitmap(
        width,
        height,
        Bitmap.Config.ALPHA_8,
    ).also {
        it.drawShapeMask(coordinates, shapeType)
    }
}

fun Bitmap.drawShapeMask(
    coordinates: ObjectEffectCoordinatesParams,
    shapeType: ObjectEffect.BlurEffect.ShapeType
) {
    val paint = Paint().apply {
        color = Color.WHITE
    }
    val canvas = Canvas(this)
    // Clearing first means a reused bitmap keeps no earlier shape, and shape types with no branch
    // below leave it fully transparent.
    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
    when(shapeType) {
        is ObjectEffect.BlurEffect.ShapeType.CircleShapeType -> {
            // The circle sits at the box centre with the shorter side as its diameter: x=10, y=20,
            // width=100, height=40 gives centre (60, 40) and radius 20.
            canvas.drawCircle(
                coordinates.x + coordinates.width / 2F,
                coordinates.y + coordinates.height / 2F,
                min(coordinates.width, coordinates.height) / 2F,
                paint
            )
        }
        is ObjectEffect.BlurEffect.ShapeType.RectangleShapeType -> {
            // The rectangle covers the whole box, anchored at its top-left corner.
            canvas.drawRect(
                RectF(
                    coordinates.x,
                    coordinates.y,
                    coordinates.x + coordinates.width,
                    coordinates.y + coordinates.height
                ),
                paint
            )
        }
        else -> Unit
    }
}

package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.util.AttributeSet
import kotlin.math.max
import widget.ContainerLayout

class SquareContainer(context: Context, attrs: AttributeSet) : ContainerLayout(context, attrs, 0) {
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		// Use the larger spec for both sides so the container stays square
		val measureSpec = max(widthMeasureSpec, heightMeasureSpec)

		// max compares the packed specs, mode bits included. AT_MOST sets the sign bit, so it
		// loses to EXACTLY or UNSPECIFIED.
		super.onMeasure(measureSpec, measureSpec)
	}
}

package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.util.AttributeSet
import app.filter.BaseFilter
import com.misavia.learning.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.widgets.ImageSourceView

/**
 * A filter's preview in the filter list: the preview photo that the filter is drawn over. The
 * filter's GL rendering is not in the repository, so the photo shows as it is.
 */
class FilterPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageSourceView(context, attrs) {

    var filter: BaseFilter? = null
        private set

    fun setFilter(filter: BaseFilter) {
        this.filter = filter
    }

    fun refresh() {
        setImageSource(ImageSource.create(R.drawable.imgly_filter_preview_photo))
    }
}

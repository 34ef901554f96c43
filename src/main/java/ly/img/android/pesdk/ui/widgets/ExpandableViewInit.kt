package ly.img.android.pesdk.ui.widgets

/** Collapses the new expandable view, so that it opens from nothing. */
class ExpandableViewInit(private val view: ExpandableView) : Runnable {
    override fun run() {
        if (view.layoutParams != null) view.setHeight(1)
    }
}

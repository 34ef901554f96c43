/*
 * Observer that hands each list straight to the fragment's timeline actions adapter.
 */
package app.editor.timeline

class ItemsSubmitObserver(
private val fragment: VideoTrimmerFragment
) : Function1<List<Any>, Unit>{
override fun invoke(list : List<Any>){
    fragment.timelineActionsAdapter.submitList(list)
}
}
